/*
 * Translates between layout tags, layout resource ids, binding objects and property-name ids for
 * Android data binding. getLayoutId turns a tag string such as "layout/item_consume_0" into an
 * R.layout id. getDataBinder turns such an id plus an inflated view into the matching generated
 * binding object. convertBrIdToString turns a numeric id into a name from a fixed table. The class
 * holds no instance fields, so the only shared data is the static array in InnerBrLookup. A tag
 * that getLayoutId cannot resolve yields 0, and passing that 0 on to getDataBinder reaches its
 * null fallback, because Android resource ids are never 0.
 */
package android.databinding;

import android.view.View;

/**
 * Stateless: every method reads only its arguments, the R.layout constants and the static name
 * table, so one instance can serve any number of callers.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 14;

  public DataBinderMapper() {
  }

  /**
   * Dispatches on layoutId alone and hands both view and bindingComponent unchanged to the static
   * bind method of the matching generated class; that bind call builds and returns the binding, so
   * this method adds no checks of its own on view.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Each case pairs an R.layout constant with the binding class whose name is the layout file
    // name in upper camel case plus "Binding", digits kept. For example, book_menu_setting_1 maps
    // to BookMenuSetting1Binding. Adding a layout to this switch means adding its case here and
    // its tag case in getLayoutId, or the layout will never be bound.
    switch(layoutId) {
                // Every case returns directly, so there is no fall-through between cases and the
                // order of the cases has no effect on the result.
                case com.galtavia.reader.R.layout.activity_book_end: {
                    return com.galtavia.reader.databinding.ActivityBookEndBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_book_fav: {
                    return com.galtavia.reader.databinding.ActivityBookFavBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_book_read: {
                    return com.galtavia.reader.databinding.ActivityBookReadBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_feed_back: {
                    return com.galtavia.reader.databinding.ActivityFeedBackBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_login: {
                    return com.galtavia.reader.databinding.ActivityLoginBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_role_explain: {
                    return com.galtavia.reader.databinding.ActivityRoleExplainBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_role_list: {
                    return com.galtavia.reader.databinding.ActivityRoleListBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.activity_wallet: {
                    return com.galtavia.reader.databinding.ActivityWalletBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_bottombar_item: {
                    return com.galtavia.reader.databinding.BookBottombarItemBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_mark_item: {
                    return com.galtavia.reader.databinding.BookMarkItemBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_menu_all: {
                    return com.galtavia.reader.databinding.BookMenuAllBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_menu_setting_1: {
                    return com.galtavia.reader.databinding.BookMenuSetting1Binding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_menu_setting_2: {
                    return com.galtavia.reader.databinding.BookMenuSetting2Binding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_toc_list_header: {
                    return com.galtavia.reader.databinding.BookTocListHeaderBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.book_toc_list_item: {
                    return com.galtavia.reader.databinding.BookTocListItemBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.fragment_my_info: {
                    return com.galtavia.reader.databinding.FragmentMyInfoBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_book_fav: {
                    return com.galtavia.reader.databinding.ItemBookFavBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_consume: {
                    return com.galtavia.reader.databinding.ItemConsumeBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_payment: {
                    return com.galtavia.reader.databinding.ItemPaymentBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_popwindow_recharge: {
                    return com.galtavia.reader.databinding.ItemPopwindowRechargeBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_popwindow_role_coupon: {
                    return com.galtavia.reader.databinding.ItemPopwindowRoleCouponBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_read_history: {
                    return com.galtavia.reader.databinding.ItemReadHistoryBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.item_recharge: {
                    return com.galtavia.reader.databinding.ItemRechargeBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_activity_main: {
                    return com.galtavia.reader.databinding.LayoutActivityMainBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_detail: {
                    return com.galtavia.reader.databinding.LayoutBookDetailBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_end_book_item: {
                    return com.galtavia.reader.databinding.LayoutBookEndBookItemBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_end_head: {
                    return com.galtavia.reader.databinding.LayoutBookEndHeadBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_end_title: {
                    return com.galtavia.reader.databinding.LayoutBookEndTitleBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_intro_extra: {
                    return com.galtavia.reader.databinding.LayoutBookIntroExtraBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_popup_menu: {
                    return com.galtavia.reader.databinding.LayoutBookPopupMenuBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_state_off_shelf: {
                    return com.galtavia.reader.databinding.LayoutBookStateOffShelfBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_book_update_flow_end: {
                    return com.galtavia.reader.databinding.LayoutBookUpdateFlowEndBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_charge_view_in_book: {
                    return com.galtavia.reader.databinding.LayoutChargeViewInBookBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_fragment_choiceness: {
                    return com.galtavia.reader.databinding.LayoutFragmentChoicenessBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_pay_or_charge: {
                    return com.galtavia.reader.databinding.LayoutPayOrChargeBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_pay_view: {
                    return com.galtavia.reader.databinding.LayoutPayViewBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_popup_role_play_in_book: {
                    return com.galtavia.reader.databinding.LayoutPopupRolePlayInBookBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.layout_share_view: {
                    return com.galtavia.reader.databinding.LayoutShareViewBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_book_list: {
                    return com.galtavia.reader.databinding.ListItemBookListBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_role: {
                    return com.galtavia.reader.databinding.ListItemRoleBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_role_default: {
                    return com.galtavia.reader.databinding.ListItemRoleDefaultBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_role_item: {
                    return com.galtavia.reader.databinding.ListItemRoleItemBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_role_userset: {
                    return com.galtavia.reader.databinding.ListItemRoleUsersetBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.list_item_update_flow: {
                    return com.galtavia.reader.databinding.ListItemUpdateFlowBinding.bind(view, bindingComponent);
                }
                case com.galtavia.reader.R.layout.popupwindow_name_edit: {
                    return com.galtavia.reader.databinding.PopupwindowNameEditBinding.bind(view, bindingComponent);
                }
    }
    // Reached for any id without a case, including the 0 that getLayoutId returns for unknown or
    // null tags, so callers must handle a null binding.
    return null;
  }

  /**
   * The overload for several root views has no mapped layouts, so it returns null for every views
   * array and layoutId, including a null array.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Resolves a layout tag by switching on the tag's String.hashCode and then confirming with
   * equals, so each lookup costs one hash plus at most one full string comparison instead of a
   * chain of comparisons.
   */
  int getLayoutId(String tag) {
    // A null tag is answered with 0 before hashCode is called, which would otherwise throw a
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // String.hashCode is fixed by the Java specification as s[0]*31^(n-1) + ... + s[n-1] in int
    // arithmetic, so each case constant is stable across devices and runs and can be hard-coded.
    final int code = tag.hashCode();
    switch(code) {
      // Every case constant is the hash of the exact tag tested inside it; renaming a layout or
      // changing the "layout/" prefix or the "_0" suffix requires recomputing the constant, or
      // that tag will silently resolve to 0.
      case -2080823871: {
        // The equals check is required because different strings can share a hash; a foreign tag
        // that collides with this constant fails here and falls through to the final return of 0
        // instead of being misread as this layout.
        if(tag.equals("layout/activity_book_end_0")) {
          return com.galtavia.reader.R.layout.activity_book_end;
        }
        // Breaking rather than returning keeps every mismatch on the single exit path below.
        break;
      }
      case -2080270335: {
        if(tag.equals("layout/activity_book_fav_0")) {
          return com.galtavia.reader.R.layout.activity_book_fav;
        }
        break;
      }
      case -2034906385: {
        if(tag.equals("layout/list_item_role_userset_0")) {
          return com.galtavia.reader.R.layout.list_item_role_userset;
        }
        break;
      }
      case -1997532728: {
        if(tag.equals("layout/layout_book_detail_0")) {
          return com.galtavia.reader.R.layout.layout_book_detail;
        }
        break;
      }
      case -1858857483: {
        if(tag.equals("layout/layout_charge_view_in_book_0")) {
          return com.galtavia.reader.R.layout.layout_charge_view_in_book;
        }
        break;
      }
      case -1813089507: {
        if(tag.equals("layout/list_item_role_item_0")) {
          return com.galtavia.reader.R.layout.list_item_role_item;
        }
        break;
      }
      case -1166137304: {
        if(tag.equals("layout/layout_fragment_choiceness_0")) {
          return com.galtavia.reader.R.layout.layout_fragment_choiceness;
        }
        break;
      }
      case -1083096247: {
        if(tag.equals("layout/layout_book_popup_menu_0")) {
          return com.galtavia.reader.R.layout.layout_book_popup_menu;
        }
        break;
      }
      case -862158842: {
        if(tag.equals("layout/item_consume_0")) {
          return com.galtavia.reader.R.layout.item_consume;
        }
        break;
      }
      case -678899427: {
        if(tag.equals("layout/item_popwindow_recharge_0")) {
          return com.galtavia.reader.R.layout.item_popwindow_recharge;
        }
        break;
      }
      case -638972041: {
        if(tag.equals("layout/list_item_role_0")) {
          return com.galtavia.reader.R.layout.list_item_role;
        }
        break;
      }
      case -583183075: {
        if(tag.equals("layout/layout_pay_view_0")) {
          return com.galtavia.reader.R.layout.layout_pay_view;
        }
        break;
      }
      case -527672432: {
        if(tag.equals("layout/item_payment_0")) {
          return com.galtavia.reader.R.layout.item_payment;
        }
        break;
      }
      case -504224059: {
        if(tag.equals("layout/list_item_update_flow_0")) {
          return com.galtavia.reader.R.layout.list_item_update_flow;
        }
        break;
      }
      case -484931737: {
        if(tag.equals("layout/popupwindow_name_edit_0")) {
          return com.galtavia.reader.R.layout.popupwindow_name_edit;
        }
        break;
      }
      case -462664459: {
        if(tag.equals("layout/activity_wallet_0")) {
          return com.galtavia.reader.R.layout.activity_wallet;
        }
        break;
      }
      // These two tags differ only in the character three places from the end ('1' versus '2', one
      // code point apart), so their hashes differ by 31^2 = 961: -429060156 + 961 = -429059195,
      // which is the next case constant.
      case -429060156: {
        if(tag.equals("layout/book_menu_setting_1_0")) {
          return com.galtavia.reader.R.layout.book_menu_setting_1;
        }
        break;
      }
      case -429059195: {
        if(tag.equals("layout/book_menu_setting_2_0")) {
          return com.galtavia.reader.R.layout.book_menu_setting_2;
        }
        break;
      }
      case -334326266: {
        if(tag.equals("layout/layout_share_view_0")) {
          return com.galtavia.reader.R.layout.layout_share_view;
        }
        break;
      }
      case -237232145: {
        if(tag.equals("layout/activity_login_0")) {
          return com.galtavia.reader.R.layout.activity_login;
        }
        break;
      }
      case -224372513: {
        if(tag.equals("layout/layout_book_end_title_0")) {
          return com.galtavia.reader.R.layout.layout_book_end_title;
        }
        break;
      }
      case -43003224: {
        if(tag.equals("layout/layout_book_intro_extra_0")) {
          return com.galtavia.reader.R.layout.layout_book_intro_extra;
        }
        break;
      }
      case 282753650: {
        if(tag.equals("layout/activity_book_read_0")) {
          return com.galtavia.reader.R.layout.activity_book_read;
        }
        break;
      }
      case 359838059: {
        if(tag.equals("layout/layout_book_update_flow_end_0")) {
          return com.galtavia.reader.R.layout.layout_book_update_flow_end;
        }
        break;
      }
      case 369620901: {
        if(tag.equals("layout/book_mark_item_0")) {
          return com.galtavia.reader.R.layout.book_mark_item;
        }
        break;
      }
      case 391820477: {
        if(tag.equals("layout/book_toc_list_item_0")) {
          return com.galtavia.reader.R.layout.book_toc_list_item;
        }
        break;
      }
      case 400371193: {
        if(tag.equals("layout/list_item_role_default_0")) {
          return com.galtavia.reader.R.layout.list_item_role_default;
        }
        break;
      }
      case 450000535: {
        if(tag.equals("layout/layout_book_state_off_shelf_0")) {
          return com.galtavia.reader.R.layout.layout_book_state_off_shelf;
        }
        break;
      }
      case 473261358: {
        if(tag.equals("layout/activity_feed_back_0")) {
          return com.galtavia.reader.R.layout.activity_feed_back;
        }
        break;
      }
      case 529744298: {
        if(tag.equals("layout/activity_role_explain_0")) {
          return com.galtavia.reader.R.layout.activity_role_explain;
        }
        break;
      }
      case 584276855: {
        if(tag.equals("layout/book_toc_list_header_0")) {
          return com.galtavia.reader.R.layout.book_toc_list_header;
        }
        break;
      }
      case 689242445: {
        if(tag.equals("layout/activity_role_list_0")) {
          return com.galtavia.reader.R.layout.activity_role_list;
        }
        break;
      }
      case 729278811: {
        if(tag.equals("layout/item_popwindow_role_coupon_0")) {
          return com.galtavia.reader.R.layout.item_popwindow_role_coupon;
        }
        break;
      }
      case 774363235: {
        if(tag.equals("layout/book_menu_all_0")) {
          return com.galtavia.reader.R.layout.book_menu_all;
        }
        break;
      }
      case 804440010: {
        if(tag.equals("layout/layout_activity_main_0")) {
          return com.galtavia.reader.R.layout.layout_activity_main;
        }
        break;
      }
      case 1100655770: {
        if(tag.equals("layout/layout_pay_or_charge_0")) {
          return com.galtavia.reader.R.layout.layout_pay_or_charge;
        }
        break;
      }
      case 1157623464: {
        if(tag.equals("layout/fragment_my_info_0")) {
          return com.galtavia.reader.R.layout.fragment_my_info;
        }
        break;
      }
      case 1269423500: {
        if(tag.equals("layout/book_bottombar_item_0")) {
          return com.galtavia.reader.R.layout.book_bottombar_item;
        }
        break;
      }
      case 1307512315: {
        if(tag.equals("layout/layout_book_end_head_0")) {
          return com.galtavia.reader.R.layout.layout_book_end_head;
        }
        break;
      }
      case 1360794659: {
        if(tag.equals("layout/item_read_history_0")) {
          return com.galtavia.reader.R.layout.item_read_history;
        }
        break;
      }
      case 1392537072: {
        if(tag.equals("layout/layout_book_end_book_item_0")) {
          return com.galtavia.reader.R.layout.layout_book_end_book_item;
        }
        break;
      }
      case 1449074095: {
        if(tag.equals("layout/layout_popup_role_play_in_book_0")) {
          return com.galtavia.reader.R.layout.layout_popup_role_play_in_book;
        }
        break;
      }
      case 1835707133: {
        if(tag.equals("layout/item_book_fav_0")) {
          return com.galtavia.reader.R.layout.item_book_fav;
        }
        break;
      }
      case 1848238175: {
        if(tag.equals("layout/item_recharge_0")) {
          return com.galtavia.reader.R.layout.item_recharge;
        }
        break;
      }
      case 1984012309: {
        if(tag.equals("layout/list_item_book_list_0")) {
          return com.galtavia.reader.R.layout.list_item_book_list;
        }
        break;
      }
    }
    // Covers tags with no case and tags whose hash matched but whose text did not; 0 is used as
    // "not found", so callers cannot tell those two situations apart.
    return 0;
  }

  /**
   * Looks up a property name by using id directly as an index into InnerBrLookup.sKeys. For
   * example, id 0 gives "_all", id 9 gives "book" and id 106, the last index, gives "wordCount".
   */
  String convertBrIdToString(int id) {
    // The table holds 107 names, so only ids 0 to 106 are valid; a negative id or any id of 107 or
    // more returns null instead of raising ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Nested holder for the name table; under Java's class initialization rules the array is built
   * on the first access to sKeys, not when DataBinderMapper itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Names are in ascending character-code order, which puts "_all" ('_' is 95) before the
     * lowercase names and "unClickColor" and "unSelectColor" before "unfold", because uppercase
     * letters sort below lowercase. An entry's position is the id that convertBrIdToString maps to
     * it, so inserting or removing an entry shifts the name returned for every id after it.
     */
    static String[] sKeys = new String[]{
      "_all",
      "activityType",
      "asceRes",
      "author",
      "background",
      "balance",
      "balanceColor",
      "balanceText",
      "bgColor",
      "book",
      "bookActivity",
      "bookCatalogSize",
      "bookData",
      "bookStatus",
      "buyButtonColor",
      "categoryName",
      "changeBeAct",
      "changed",
      "choiceness",
      "color",
      "colorBuyBook",
      "colorModule",
      "coverImage",
      "darkTheme",
      "descRes",
      "description",
      "detail",
      "detailColor",
      "dialogue",
      "divider",
      "favBook",
      "femaleBeAct",
      "femaleName",
      "femaleNorBg",
      "femaleSelBg",
      "femaleTextColor",
      "femaleUrl",
      "finish",
      "flipMode",
      "freeLeftText",
      "freeLeftTime",
      "freeTimeResId",
      "giftColor",
      "hasBuy",
      "hasSplitPage",
      "inFreeTime",
      "info",
      "infoModule",
      "intro",
      "isAuto",
      "isEnough",
      "isFavorite",
      "item",
      "itemData",
      "lastPage",
      "maleBeAct",
      "maleName",
      "maleNorBg",
      "maleSelBg",
      "maleTextColor",
      "maleUrl",
      "mark",
      "markDrawable",
      "markStatus",
      "module",
      "offShelf",
      "offShelfDrawable",
      "playRoleHidden",
      "position",
      "price",
      "priceBuyBook",
      "priceBuyBookText",
      "priceText",
      "purchaseStatus",
      "readedColor",
      "res",
      "roleExplainModule",
      "roleImgUrl",
      "selectColor",
      "selected",
      "sharemodule",
      "showLeftTime",
      "showRoleTip",
      "smallScreen",
      "sortBackground",
      "sortColor",
      "sortDesc",
      "source",
      "status",
      "statusModule",
      "summary",
      "summaryColor",
      "themeType",
      "timeBgColor",
      "timeTextColor",
      "title",
      "titleColor",
      "toc",
      "transColor",
      "unClickColor",
      "unSelectColor",
      "unSelectedTextColor",
      "unfold",
      "unfoldDrawable",
      "updateFlow",
      "userWeal",
      "wordCount"
    };
  }
}
