/*
 * Part of the stand-in for the app's content server (which can't be had): /activity/activityList.json,
 * the welfare activities of discovery.json that are running, with their images from the data set.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * All activities share one start time, a day before the handler was built, and each ends
 * activity.days days later. Ended activities, and those failing a displayForm or adaptPage filter
 * other than "-1", are dropped. adaptPage is matched as a substring.
 */
final class ActivityHandler extends BaseHandler {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Discovery discovery;
    private final long startTime = System.currentTimeMillis() - DAY;

    ActivityHandler(ContentServer server) throws IOException {
        super(server);
        discovery = Discovery.read(server.store.dir);
    }

    @Override
    String area() {
        return "/activity/";
    }

    @Override
    void handle(Call call) throws IOException {
        if (!"/activity/activityList.json".equals(call.path())) {
            call.notFound();
            return;
        }
        // displayForm and adaptPage -1 ask for all
        String displayForm = call.query("displayForm");
        String adaptPage = call.query("adaptPage");
        long now = System.currentTimeMillis();
        String image = server.baseUrl() + "/cover/" + server.store.books.keySet().iterator().next() + ".png";
        JsonArray list = new JsonArray();
        for (Discovery.Activity activity : discovery.activities) {
            long endTime = startTime + activity.days * DAY;
            if (now > endTime
                    || displayForm != null && !"-1".equals(displayForm) && !displayForm.equals(String.valueOf(activity.displayForm))
                    || adaptPage != null && !"-1".equals(adaptPage) && !activity.adaptPage.contains(adaptPage)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", activity.id);
            item.addProperty("adaptPage", activity.adaptPage);
            item.addProperty("startTime", startTime);
            item.addProperty("endTime", endTime);
            item.addProperty("priority", activity.priority);
            item.addProperty("displayForm", activity.displayForm);
            item.addProperty("title", activity.title);
            item.addProperty("iconImg", image);
            item.addProperty("displayType", activity.displayType);
            item.addProperty("triggerModel", activity.triggerModel);
            item.addProperty("popupImg", image);
            item.addProperty("jumpUrl", activity.jumpUrl);
            item.addProperty("updateTime", startTime);
            item.addProperty("remainingTime", endTime - now);
            list.add(item);
        }
        call.ok(list);
    }
}
