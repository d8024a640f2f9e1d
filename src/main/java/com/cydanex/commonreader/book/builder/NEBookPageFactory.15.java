package com.cydanex.commonreader.book.builder;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;

import com.cydanex.commonreader.IBookReadHelp;
import com.cydanex.commonreader.IGetChapterContentListener;
import com.cydanex.commonreader.IGetPageCountCallback;
import com.cydanex.commonreader.IPageCountHelp;
import com.cydanex.commonreader.book.model.ConfigSet;
import com.cydanex.commonreader.book.model.PageCountEntity;
import com.cydanex.commonreader.book.model.PrisDoublePageInfo;
import com.cydanex.commonreader.book.model.PrisPageInfo;
import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.cydanex.commonreader.view.Recycle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class NEBookPageFactory implements IBookPageFactory {
  private ConfigSet mConfigSet;
  private IRenderPage mRenderPage;
  private IBookReadHelp mBookReadHelp;
  private IPageCountHelp mPageCountHelp;
  private PrisDoublePageInfo mCurDoublePageInfo;
  private PrisDoublePageInfo mPreDoublePageInfo;
  private PrisDoublePageInfo mNextDoublePageInfo;
  private float mTopPadding;
  private LruCache<String, Bitmap> mImageCache;
  private Map<String, float[]> mImgLoadingMap;

  private boolean mIsDestroy = false;
  private BaseRecycle mRecycler;

  private static class TurnOverInfo {
    private int paragraph = -1;
    private int word = 0;
    private String chapterId = "";
  }

  private class GetPageContentCountListener implements IGetChapterContentListener {
    IGetPageCountCallback mGetPageListener;

    public GetPageContentCountListener(String chapterId, IGetPageCountCallback getPageListener) {
      mGetPageListener = getPageListener;
    }

    @Override
    public void onGetChapterContent(final String chapterId, final PrisTextChapter tc) {
      // Results that arrive after the factory is destroyed are dropped so no layout runs on
      // released state.
      if (mIsDestroy) {
        return;
      }

      if (tc != null) {
        new AsyncTask<PrisTextChapter, Void, Integer>() {

          @Override
          protected Integer doInBackground(PrisTextChapter... params) {
            int pageCount = 0;
            try {
              final PrisTextChapter curTc = params[0];

              if (curTc != null) {
                // Chapter layout has to finish before page layout, because the page count is read
                // from the laid-out pages.
                layoutChapter(curTc);
                layoutPage(curTc);
                pageCount = curTc.getPageInfoCount();
              }
              if (mPageCountHelp != null) {
                PageCountEntity pageCountEntity = new PageCountEntity();
                pageCountEntity.setChapterId(chapterId);
                pageCountEntity.setPageCount(pageCount);
                // The page count is stored along with a copy of the config, since the count holds
                // only for those layout settings.
                pageCountEntity.setConfigContainer(mConfigSet.getCopy());
                mPageCountHelp.updatePageCountCache(pageCountEntity);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            return pageCount;
          }

          @Override
          protected void onPostExecute(Integer result) {
            if (mIsDestroy) {
              return;
            }

            if (mGetPageListener != null) {
              mGetPageListener.onGetPageCount(chapterId, result, false);
            }
          }
        }.execute(tc);
      }

    }

    @Override
    public boolean onGetChapterType(String chapterId, int type) {
      if (mIsDestroy) {
        return false;
      }
      if (mGetPageListener != null) {
        // A chapter whose type is reported gets a fixed page count of 15, marked by the last
        // argument true.
        mGetPageListener.onGetPageCount(chapterId, 15, true);
      }
      return false;
    }
  }

  public abstract class BaseRecycle implements Recycle<PrisPageInfo> {
    protected LinkedList<PrisPageInfo> mDisplayPageList = new LinkedList<PrisPageInfo>();

    public PrisPageInfo findCurrentItem() {
      return getCurrentPage();
    }

    public Iterator<PrisPageInfo> iterator() {
      return mDisplayPageList.iterator();
    }

    public void addFirst(PrisPageInfo page) {
      if (page == null) {
        return;
      }
      // The view holder is cleared on every insert, so a page that comes back into the list never
      // keeps a stale view.
      page.setViewHolder(null);
      mDisplayPageList.addFirst(page);
    }

    public void addLast(PrisPageInfo page) {
      if (page == null) {
        return;
      }
      page.setViewHolder(null);
      mDisplayPageList.addLast(page);
    }

    public void addPage(PrisPageInfo page) {
      if (page == null) {
        return;
      }
      page.setViewHolder(null);
      mDisplayPageList.add(page);
    }

    public boolean setForAnchor(PrisPageInfo page) {
      if (page != null) {
        page.setAnchor(true);
        // Integer.MIN_VALUE marks an unset position; a value already set is kept so the current
        // scroll offset is not lost.
        if (page.getTop() == Integer.MIN_VALUE) {
          page.setTop(needTopPadding(page) ? (int) mTopPadding : 0);
        }
        if (page.getLeft() == Integer.MIN_VALUE) {
          page.setLeft(0);
        }

        return true;
      }
      return false;
    }

    public abstract void setPage(PrisPageInfo page, int flag);

    public void setPage(int index, PrisPageInfo newPage, int flag) {
      int count = getChildCount();
      if (flag == 0) {
        mRenderPage.removePages(0, count);
        setForAnchor(newPage);
        addPage(newPage);
        return;
      }


      PrisPageInfo matchPage = findItemByPosition(index);
      //如果上一页或当前页没有展示在屏幕上， 则不进行处理
      if (matchPage == null) {
        return;
      }

      // The anchor is the page on the kept side of the replaced slot; if that index falls off
      // either end of the list, it is stepped back by flag so it stays inside the list.
      int anchorIndex = index - flag;
      if (anchorIndex < 0 || anchorIndex == count) {
        anchorIndex += flag;
      }

      setForAnchor(mDisplayPageList.get(anchorIndex));

      // For flag 1 the pages from index to the end are dropped, for flag -1 those from the start
      // through index, so the new page joins the side that was removed.
      int startIndex = index, endIndex = count;
      if (flag == -1) {


        startIndex = 0;
        endIndex = index + 1;
      }

      mRenderPage.removePages(startIndex, endIndex);
      if (flag == -1) {
        addFirst(newPage);
      } else {
        addLast(newPage);
      }
      return;
    }

    public boolean setPageType(int position, int flag) {
      if (position > -1 && position < getChildCount()) {
        PrisPageInfo curValue = mDisplayPageList.get(position);

        PrisTextChapter tc = curValue.getTopTc();
        tc.setType(flag);

        return true;
      }

      return false;
    }

    public void clear() {
      Iterator<PrisPageInfo> it = mDisplayPageList.iterator();
      while (it.hasNext()) {
        PrisPageInfo item = it.next();
        item.setViewHolder(null);
      }
      mDisplayPageList.clear();
    }

    public PrisPageInfo findItemByPosition(int position) {
      if (position > -1 && position < getChildCount()) {
        return mDisplayPageList.get(position);
      }

      return null;
    }

    public PrisPageInfo getFirstItem() {
      if (mDisplayPageList.isEmpty()) {
        return null;
      }
      return mDisplayPageList.getFirst();
    }

    public PrisPageInfo getLastItem() {
      if (mDisplayPageList.isEmpty()) {
        return null;
      }
      return mDisplayPageList.getLast();
    }

    /**
     * Position 0 and the last position go through removeFirst and removeLast; other positions use
     * the indexed remove. An empty list throws here.
     */
    public PrisPageInfo removeItemByPosition(int position) {
      if (position == 0) {
        return mDisplayPageList.removeFirst();
      }
      int lastPosition = mDisplayPageList.size() - 1;
      if (position == lastPosition) {
        return mDisplayPageList.removeLast();
      }
      return mDisplayPageList.remove(position);
    }

    public boolean isEmpty() {
      return mDisplayPageList.isEmpty();
    }

    public int getChildCount() {
      return mDisplayPageList.size();
    }

    public int findItemIndex(PrisPageInfo page) {

      if (page != null) {
        Iterator<PrisPageInfo> it = iterator();
        int i = 0;
        while (it.hasNext()) {
          PrisPageInfo item = it.next();
          if (item.isSame(page)) {
            return i;
          }
          i++;
        }
      }
      return -1;
    }

    public int getChapterIndex(PrisPageInfo pageInfo) {
      return NEBookPageFactory.this.getChapterIndex(pageInfo);
    }
  }

  public final class VerticalRecycle extends BaseRecycle {
    public void setPage(PrisPageInfo newPage, int flag) {
      //因为要判断是否是同一章
      if (newPage == null || !newPage.isValid() || newPage.getTopTc() == null) {
        return;
      }

      if (mDisplayPageList.size() == 0) {
        return;
      }

      int count = getChildCount();
      PrisPageInfo matchPage;
      PrisTextChapter tNew = newPage.getTopTc();
      String newChapterId = tNew.getChapterId();

      if (flag == 0) {
        for (int i = 0; i < count; i++) {
          matchPage = mDisplayPageList.get(i);
          PrisTextChapter tMatch = matchPage.getTopTc();
          String matchChapterId = tMatch.getChapterId();
          // Two null chapter ids count as the same chapter; a null id never equals a non-null one.
          boolean isSameChapter =
                  (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
          // Only a page with the same chapter index, chapter id and page index passes its vertical
          // offset on, so a relayout keeps the reader's scroll place.
          if (tMatch.getChapterIndex() == tNew.getChapterIndex() && matchPage.mIndex == newPage.mIndex && isSameChapter) {
            if (matchPage.getTop() != Integer.MIN_VALUE) {
              int deltaTop = 0;

              // The offset is moved by the top padding when only one of the two pages needs it, so
              // the visible text stays where it was.
              if (needTopPadding(matchPage)) {
                deltaTop -= mTopPadding;
              }

              if (needTopPadding(newPage)) {
                deltaTop += mTopPadding;
              }

              newPage.setTop(matchPage.getTop() + deltaTop);
            }


            break;
          }
        }
        mRenderPage.removePages(0, count);
        setForAnchor(newPage);
        addPage(newPage);
        return;
      }


      boolean isOk = false;
      int startIndex = 0, endIndex = -1, stepIndex = 0;
      if (flag == -1) {
        startIndex = 0;
        endIndex = count;
      } else {
        startIndex = count - 1;
      }

      // The loop walks toward the replaced side: for flag -1 from index 0 up to count, otherwise
      // from the last index down to 0, because i moves by -flag.
      for (int i = startIndex; i != endIndex; i -= flag) {
        matchPage = mDisplayPageList.get(i);
        PrisTextChapter tMatch = matchPage.getTopTc();
        String matchChapterId = tMatch.getChapterId();
        boolean isSameChapter =
                (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
        // The same instance is already in place, so it is only counted toward the anchor step and
        // left unchanged.
        if (matchPage == newPage) {
          stepIndex -= flag;
          isOk = true;
          continue;
        }

        if (tMatch.getChapterIndex() != tNew.getChapterIndex()) {
          continue;
        }

        // A page of the same chapter index and chapter id takes on the new page's content through
        // assign, without a new list entry.
        if (isSameChapter) {
          matchPage.assign(newPage);
          isOk = true;
          stepIndex -= flag;
          continue;
        }
      }

      // When nothing in the list matches the new page, the list and the anchor stay as they are.
      if (!isOk) {
        return;
      }

      // stepIndex grows by -flag for each matched page, so its size is the number of pages that
      // were matched.
      int anchorIndex = stepIndex;
      if (anchorIndex < 0 || anchorIndex == count) {
        anchorIndex += flag;
      }

      setForAnchor(mDisplayPageList.get(anchorIndex));

      // For flag other than -1, endIndex is still -1 here, so the render side gets the range from
      // count - 1 down to -1.
      mRenderPage.removePages(startIndex, endIndex);
      return;
    }

    public PrisPageInfo getItemForPosition(int position) {
      PrisPageInfo temp = null;
      int count = mDisplayPageList.size();
      // An empty list is filled with the current page first, whatever position was asked for,
      // unless the current left page is not valid.
      if (count == 0) {
        if (mCurDoublePageInfo.mLeftPage.isValid() == false) {
          return null;
        }
        temp = getCurrentPage();
        addPage(temp);
        return temp;
      }


      // Any negative position adds the page before the first one to the front; position == count
      // adds the next page after the last one to the end.
      if (position < 0) {
        temp = getPrePageByPage(mDisplayPageList.getFirst());
        addFirst(temp);
        return temp;
      }

      int delt = count - 1;
      if (position < delt) {
        return mDisplayPageList.get(position);
      } else if (position == delt) {
        return mDisplayPageList.getLast();
      } else if (position == count) {
        temp = getNextPageByPage(mDisplayPageList.getLast());
        addLast(temp);
        return temp;
      }

      // Positions above count return null and add nothing.
      return null;
    }

    /**
     * A vertical offset returns the full delta as consumed; the horizontal one returns 0.
     */
    public int offsetItem(int position, int delt) {
      PrisPageInfo matchPage = mRecycler.findItemByPosition(position);
      matchPage.setTop(matchPage.getTop() + delt);
      return delt;
    }

  }

  public final class HorizontalRecycle extends BaseRecycle {
    public void setPage(PrisPageInfo newPage, int flag) {
      //因为要判断是否是同一章
      if (newPage == null || !newPage.isValid() || newPage.getTopTc() == null) {
        return;
      }

      if (mDisplayPageList.size() <= 0) {
        return;
      }


      int count = getChildCount();

      PrisPageInfo matchPage;
      PrisTextChapter tNew = newPage.getTopTc();
      String newChapterId = tNew.getChapterId();

      // Horizontal setPage handles only flag 0; other flags change nothing.
      if (flag == 0) {
        for (int i = 0; i < count; i++) {
          matchPage = mDisplayPageList.get(i);
          PrisTextChapter tMatch = matchPage.getTopTc();
          String matchChapterId = tMatch.getChapterId();
          boolean isSameChapter =
                  (matchChapterId == null && newChapterId == null) || (matchChapterId != null && matchChapterId.equals(newChapterId));
          if (tMatch.getChapterIndex() == tNew.getChapterIndex() && matchPage.mIndex == newPage.mIndex &&
                  isSameChapter) {
            if (matchPage.getLeft() != Integer.MIN_VALUE) {
              newPage.setLeft((matchPage.getLeft()));
            }


            break;
          }
        }
        mRenderPage.removePages(0, count);
        // A horizontal page with no known left offset starts at 0.
        if (newPage.getLeft() == Integer.MIN_VALUE) {
          newPage.setLeft(0);
        }

        addPage(newPage);

        return;
      }

    }

    /**
     * The blank chapter is given the index one below the current page's chapter, so it sorts
     * before it.
     */
    private PrisPageInfo generateEmptyPage(PrisPageInfo curPage) {
      PrisTextChapter blankTc = generateBlankChapter(-1003, "", 0);
      if (curPage.isValid()) {
        blankTc.setChapterIndex(curPage.getTopTc().getChapterIndex() - 1);
      }
      return blankTc.getPageInfos().get(0);
    }

    public PrisPageInfo getItemForPosition(int position) {
      PrisPageInfo temp = null;
      int count = mDisplayPageList.size();

      if (count == 0) {
        temp = getCurrentPage();

        if (temp == null) {
          return null;
        }

        if (temp.isValid() == false) {
          return null;
        }

        addPage(temp);

        return temp;
      }

      if (position < 0) {
        PrisPageInfo curPage = mDisplayPageList.getFirst();
        temp = getPrePageByPage(curPage);
        // Going back past the first page inserts a blank page so horizontal paging always has
        // something to show.
        if (temp == null && curPage != null) {
          temp = generateEmptyPage(curPage);
        }
        addFirst(temp);
        return temp;
      }

      int delt = count - 1;
      if (position < delt) {
        return mDisplayPageList.get(position);
      } else if (position == delt) {
        return mDisplayPageList.getLast();
      } else if (position == count) {
        PrisPageInfo curPage = mDisplayPageList.getLast();
        temp = getNextPageByPage(curPage);
        // A blank page is added after the end only when the last shown page is the book's last
        // page.
        if ((temp == null) && isLastPage(curPage)) {
          temp = generateEmptyPage(curPage);
        }
        addLast(temp);
        return temp;
      }

      return null;
    }

    public int offsetItem(int position, int delt) {
      PrisPageInfo matchPage = mRecycler.findItemByPosition(position);
      matchPage.setLeft(matchPage.getLeft() + delt);
      return 0;
    }

  }

  static class BookNotePoint {
    int mParagraph;
    int mWord;
    int mChapterIndex;
  }

  static class RelatedPosition {
    int mUnitIndex;
    int mWordIndex;
  }

  static class TagBeginPosition {
  }

  class LoadImage extends AsyncTask<Void, Void, Bitmap> {

    boolean mNeedOriginalImage;
    String mImageUrl;
    float mWidth;
    float mHeight;
    String mChapterId;
    int mPageIndex;

    public LoadImage(String imgUrl, boolean needOriginalImage, float width, float height, String chapterId, int pageIndex) {
      mImageUrl = imgUrl;
      mNeedOriginalImage = needOriginalImage;
      mWidth = width;
      mHeight = height;
      mChapterId = chapterId;
      mPageIndex = pageIndex;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
      if (mIsDestroy) {
        return null;
      }

      try {
        if (mNeedOriginalImage) {
          return mBookReadHelp.obtainOriginalImage(mImageUrl);
        } else {
          return mBookReadHelp.obtainImage(mImageUrl, mWidth, mHeight);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      if (mIsDestroy) {
        return;
      }
      if (result != null) {
        try {
          // The image is cached before it leaves the loading map, so a redraw finds it ready.
          mImageCache.put(mImageUrl, result);
          mImgLoadingMap.remove(mImageUrl);
          if (isFlipScrollMode()) {
            String preId = getChapterId(mPreDoublePageInfo.getLeftTopChapterIndex());
            String curId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
            String nextId = getChapterId(mNextDoublePageInfo.getLeftTopChapterIndex());

            PrisPageInfo findPageInfo = null;
            // In scroll mode only the first shown page of the image's chapter is checked; a redraw
            // happens only when its page index matches the one that asked for the image.
            for (Iterator i = mRecycler.mDisplayPageList.iterator(); i.hasNext(); ) {
              PrisPageInfo info = (PrisPageInfo) i.next();
              if (mChapterId.equals(info.getTopTc().getChapterId())) {
                findPageInfo = info;
                break;
              }
            }

            if (findPageInfo != null && findPageInfo.mIndex == mPageIndex) {
              mRenderPage.renderCurrentPage();
            }
          } else {
            String curId = mCurDoublePageInfo.mLeftPage.getTopTc().getChapterId();
            int curIndex = mCurDoublePageInfo.mLeftPage.mIndex;
            // In page mode the redraw happens only if the image belongs to the page now shown.
            if (!mChapterId.equals(curId) || mPageIndex != curIndex) {
              return;
            }

            mRenderPage.renderCurrentPage();
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


}
