/*
 * Extracts the "balanceItems" array from a response's data object and deserialises it with Gson
 * into a list of BalanceItem. The static overload lets callers pass their own Gson instance.
 */
package com.galtavia.reader.framework.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.model.transformation.user.BalanceItem;

import java.util.List;

public class BalanceConverter extends BaseConverter<ResponseEntity,List<BalanceItem>> {

    @Override
    public List<BalanceItem> convert(ResponseEntity entity) {
        return convert(gson,entity);
    }

    public static List<BalanceItem> convert(Gson gson, ResponseEntity entity) {
        // The data element must be a JSON object, or getAsJsonObject() throws. If the key is
        // missing, the null array is passed straight into Gson.
        JsonElement element = entity.getData().getAsJsonObject().getAsJsonArray("balanceItems");
        List<BalanceItem> balanceItemList = gson.fromJson(element, new TypeToken<List<BalanceItem>>() {
        }.getType());
        return balanceItemList;
    }
}
