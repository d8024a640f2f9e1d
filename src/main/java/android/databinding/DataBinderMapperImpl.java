/*
 * Maps Android layout resource ids to binding objects and back, and turns integer ids into names
 * from a fixed string table. getDataBinder switches on the layout id, checks that the root view's
 * tag is the exact string paired with that layout, and then constructs the matching binding class
 * from com.galtavia.reader.databinding around the given view. getLayoutId runs the pairing the
 * other way, turning a tag string into its layout id. convertBrIdToString indexes a static name
 * array held in InnerBrLookup. There is no instance state, so every result depends only on the
 * arguments and on constants, and the tag strings in getDataBinder and getLayoutId must stay
 * identical for a tag to round-trip from one method into the other.
 */
package android.databinding;

/**
 * Package-private, so only code in android.databinding can name it; it extends DataBinderMapper
 * and overrides four of its methods, the two getDataBinder overloads, getLayoutId and
 * convertBrIdToString.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  
    /**
     * Nothing needs setting up: the class declares no instance fields, so any number of instances
     * behave identically.
     */
    public DataBinderMapperImpl() {
    }
    /**
     * Builds the binding object for a single-root layout. The switch picks the case for layoutId,
     * and inside it the view's tag must equal that layout's expected string or the call throws. A
     * layoutId with no case falls through to return null rather than throwing, so null means the
     * id is not handled here, while an exception means the id is known but the view is wrong. A
     * null view fails with NullPointerException at getTag, but only when layoutId matches a case.
     */
    @Override
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Case labels are R.layout fields, which Java accepts as switch labels only when they are
        // compile-time constant ints; layoutId is compared by value, with no range or fallback
        // matching.
        switch(layoutId) {
            // The cases below repeat the three steps of this one, differing only in layout id,
            // expected tag text and binding class. Adding a layout needs a block here and a
            // matching case in getLayoutId.
            case  com.galtavia.reader.R.layout.activity_article_comment_list: {
              // Braces around each case body give every case its own scope, which lets each one
              // declare a local named tag; without them the repeated declarations would clash in
              // the single switch scope and fail to compile. The type is Object because
              // View.getTag returns Object.
              final Object tag = view.getTag();
              // A missing tag is reported with a plain RuntimeException, not
              // IllegalArgumentException, so a caller that catches only IllegalArgumentException
              // will see the null-tag failure propagate.
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              // The literal sits on the left of equals, so a non-String tag just compares unequal
              // and reaches the throw below instead of failing with ClassCastException. The match
              // is exact and case-sensitive: 'Layout/activity_article_comment_list_0', or the
              // right text without the '_0' ending, is rejected.
              if ("layout/activity_article_comment_list_0".equals(tag)) {
                // The component and the view are passed to the binding constructor unchanged;
                // nothing in this method inspects either beyond reading the tag.
                return new com.galtavia.reader.databinding.ActivityArticleCommentListBinding(bindingComponent, view);
              }
              // The message embeds the received tag through string concatenation, which calls its
              // toString. For example, a view tagged 'layout/activity_book_end_0' passed with this
              // layout id gives 'The tag for activity_article_comment_list is invalid. Received:
              // layout/activity_book_end_0'.
              throw new IllegalArgumentException("The tag for activity_article_comment_list is invalid. Received: " + tag);
            }
            // With layoutId activity_book_end only 'layout/activity_book_end_0' passes; the tag
            // 'layout/layout_book_end_head_0' fails here even though both names contain book_end.
            case  com.galtavia.reader.R.layout.activity_book_end: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_book_end_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityBookEndBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_book_end is invalid. Received: " + tag);
            }
            // Three layouts share the book_fav stem (this one, header_book_fav and item_book_fav).
            // Because equals compares whole strings, 'layout/header_book_fav_0' presented with
            // this id throws instead of building ActivityBookFavBinding.
            case  com.galtavia.reader.R.layout.activity_book_fav: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_book_fav_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityBookFavBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_book_fav is invalid. Received: " + tag);
            }
            // A successful match returns at once, so no later case is consulted, and because of
            // new each correctly tagged activity_book_read view gets a fresh
            // ActivityBookReadBinding, never a shared one.
            case  com.galtavia.reader.R.layout.activity_book_read: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_book_read_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityBookReadBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_book_read is invalid. Received: " + tag);
            }
            // The expected tag 'layout/activity_role_detail_layout_0' contains 'layout' twice,
            // once as the fixed prefix and once inside the layout name, and both must be present
            // to match.
            case  com.galtavia.reader.R.layout.activity_role_detail_layout: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_role_detail_layout_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityRoleDetailLayoutBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_role_detail_layout is invalid. Received: " + tag);
            }
            // The null test comes before equals. Swapping them would not crash, since the
            // literal's equals returns false for null, but an untagged view would then get the
            // IllegalArgumentException instead of 'view must have a tag'.
            case  com.galtavia.reader.R.layout.activity_role_explain: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_role_explain_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityRoleExplainBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_role_explain is invalid. Received: " + tag);
            }
            // activity_role_list and activity_role_list_in_book differ only by a suffix;
            // 'layout/activity_role_list_in_book_0' begins with 'layout/activity_role_list' but is
            // not equal to this case's tag, so it is rejected here.
            case  com.galtavia.reader.R.layout.activity_role_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_role_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityRoleListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_role_list is invalid. Received: " + tag);
            }
            // The reverse mix-up is rejected too: handing this case a view tagged
            // 'layout/activity_role_list_0' throws with 'The tag for activity_role_list_in_book is
            // invalid'.
            case  com.galtavia.reader.R.layout.activity_role_list_in_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_role_list_in_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityRoleListInBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_role_list_in_book is invalid. Received: " + tag);
            }
            // ActivityUserMessageListBinding is returned only for the exact tag; a tag ending in
            // '_1' instead of '_0' is treated as invalid like any other mismatch.
            case  com.galtavia.reader.R.layout.activity_user_message_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_user_message_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityUserMessageListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_user_message_list is invalid. Received: " + tag);
            }
            // Since getLayoutId maps 'layout/activity_wallet_0' back to activity_wallet, feeding a
            // view's own tag through getLayoutId and then passing the result here with that view
            // produces ActivityWalletBinding.
            case  com.galtavia.reader.R.layout.activity_wallet: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_wallet_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityWalletBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_wallet is invalid. Received: " + tag);
            }
            // The tag is read once into the local, and the null test, the comparison and the error
            // message all use that same reference, so all three see one value.
            case  com.galtavia.reader.R.layout.book_bottombar_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_bottombar_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookBottombarItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_bottombar_item is invalid. Received: " + tag);
            }
            // A tag holding the right characters in a non-String object, such as a StringBuilder,
            // still fails, because String.equals is true only for another String with the same
            // characters.
            case  com.galtavia.reader.R.layout.book_mark_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_mark_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookMarkItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_mark_item is invalid. Received: " + tag);
            }
            // Tags are not trimmed or normalised, so ' layout/book_menu_all_0' with a leading
            // space is rejected and BookMenuAllBinding is built only for the exact text.
            case  com.galtavia.reader.R.layout.book_menu_all: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_menu_all_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookMenuAllBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_menu_all is invalid. Received: " + tag);
            }
            // book_menu_setting expects 'layout/book_menu_setting_0'; the sibling tags
            // 'layout/book_menu_setting_1_0' and 'layout/book_menu_setting_2_0' differ in the
            // middle as well as at the end, and both throw here.
            case  com.galtavia.reader.R.layout.book_menu_setting: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_menu_setting_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookMenuSettingBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_menu_setting is invalid. Received: " + tag);
            }
            // Here the digit 1 belongs to the layout name, so the accepted tag ends '_1_0';
            // 'layout/book_menu_setting_1' without the trailing '_0' does not match.
            case  com.galtavia.reader.R.layout.book_menu_setting_1: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_menu_setting_1_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookMenuSetting1Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_menu_setting_1 is invalid. Received: " + tag);
            }
            // Same shape as the setting_1 case with 2. BookMenuSetting2Binding requires
            // 'layout/book_menu_setting_2_0', and 'layout/book_menu_setting_0' given with this id
            // throws.
            case  com.galtavia.reader.R.layout.book_menu_setting_2: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_menu_setting_2_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookMenuSetting2Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_menu_setting_2 is invalid. Received: " + tag);
            }
            // book_toc_list_header, book_toc_list_item and book_toc_view are separate ids with
            // separate bindings; a header tag passed with the item id, or the reverse, throws
            // rather than building the other binding.
            case  com.galtavia.reader.R.layout.book_toc_list_header: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_toc_list_header_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookTocListHeaderBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_toc_list_header is invalid. Received: " + tag);
            }
            // Passing layoutId book_toc_list_item with a view tagged
            // 'layout/book_toc_list_header_0' produces 'The tag for book_toc_list_item is invalid.
            // Received: layout/book_toc_list_header_0'.
            case  com.galtavia.reader.R.layout.book_toc_list_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_toc_list_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookTocListItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_toc_list_item is invalid. Received: " + tag);
            }
            // book_toc_view shares the 'book_toc_' start with the two list layouts above, but its
            // tag 'layout/book_toc_view_0' is compared whole, so the shared prefix never causes a
            // false match.
            case  com.galtavia.reader.R.layout.book_toc_view: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/book_toc_view_0".equals(tag)) {
                return new com.galtavia.reader.databinding.BookTocViewBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for book_toc_view is invalid. Received: " + tag);
            }
            // fragment_book_list and list_item_book_list end alike; only
            // 'layout/fragment_book_list_0' passes here, and the list item's tag throws.
            case  com.galtavia.reader.R.layout.fragment_book_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/fragment_book_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.FragmentBookListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for fragment_book_list is invalid. Received: " + tag);
            }
            // fragment_category accepts 'layout/fragment_category_0'; the longer
            // 'layout/fragment_category_content_0' is refused because equals needs the same length
            // and characters.
            case  com.galtavia.reader.R.layout.fragment_category: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/fragment_category_0".equals(tag)) {
                return new com.galtavia.reader.databinding.FragmentCategoryBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for fragment_category is invalid. Received: " + tag);
            }
            // FragmentCategoryContentBinding is built only for its own full tag; the shorter
            // fragment_category tag given with this id throws.
            case  com.galtavia.reader.R.layout.fragment_category_content: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/fragment_category_content_0".equals(tag)) {
                return new com.galtavia.reader.databinding.FragmentCategoryContentBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for fragment_category_content is invalid. Received: " + tag);
            }
            // Each case body ends in either a return or a throw, so control never leaves a matched
            // case and reaches the null return after the switch.
            case  com.galtavia.reader.R.layout.fragment_my_info: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/fragment_my_info_0".equals(tag)) {
                return new com.galtavia.reader.databinding.FragmentMyInfoBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for fragment_my_info is invalid. Received: " + tag);
            }
            // FragmentRoleTagListBinding is returned for 'layout/fragment_role_tag_list_0' only;
            // the tag of activity_role_list, for example, throws here.
            case  com.galtavia.reader.R.layout.fragment_role_tag_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/fragment_role_tag_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.FragmentRoleTagListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for fragment_role_tag_list is invalid. Received: " + tag);
            }
            // header_book_fav accepts only its own tag; 'layout/item_book_fav_0' and
            // 'layout/activity_book_fav_0' both fail here despite the shared book_fav stem.
            case  com.galtavia.reader.R.layout.header_book_fav: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/header_book_fav_0".equals(tag)) {
                return new com.galtavia.reader.databinding.HeaderBookFavBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for header_book_fav is invalid. Received: " + tag);
            }
            // A correct id with a wrong tag always ends in an exception, never in a null return,
            // so a caller can tell a mistagged view from an id this mapper does not handle.
            case  com.galtavia.reader.R.layout.item_book_fav: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_book_fav_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemBookFavBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_book_fav is invalid. Received: " + tag);
            }
            // ItemConsumeBinding receives bindingComponent exactly as passed; nothing here checks
            // it, so a null component reaches the constructor as null.
            case  com.galtavia.reader.R.layout.item_consume: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_consume_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemConsumeBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_consume is invalid. Received: " + tag);
            }
            // item_payment, layout_pay_view and layout_pay_or_charge each have their own tag and
            // binding; this case accepts only 'layout/item_payment_0'.
            case  com.galtavia.reader.R.layout.item_payment: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_payment_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemPaymentBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_payment is invalid. Received: " + tag);
            }
            // item_popwindow_recharge and item_recharge both end in recharge;
            // 'layout/item_recharge_0' given with this id throws instead of producing
            // ItemPopwindowRechargeBinding.
            case  com.galtavia.reader.R.layout.item_popwindow_recharge: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_popwindow_recharge_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemPopwindowRechargeBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_popwindow_recharge is invalid. Received: " + tag);
            }
            // The comparison is case-sensitive, so 'layout/item_popwindow_Role_coupon_0' is
            // rejected and ItemPopwindowRoleCouponBinding is not built.
            case  com.galtavia.reader.R.layout.item_popwindow_role_coupon: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_popwindow_role_coupon_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemPopwindowRoleCouponBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_popwindow_role_coupon is invalid. Received: " + tag);
            }
            // The constructor call is the last step, after both checks, so no
            // ItemReadHistoryBinding object is created for a view whose tag is null or wrong.
            case  com.galtavia.reader.R.layout.item_read_history: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_read_history_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemReadHistoryBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_read_history is invalid. Received: " + tag);
            }
            // item_recharge, the shorter of the two recharge names, accepts
            // 'layout/item_recharge_0'; the popwindow variant's tag throws here.
            case  com.galtavia.reader.R.layout.item_recharge: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/item_recharge_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ItemRechargeBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for item_recharge is invalid. Received: " + tag);
            }
            // The expected tag repeats 'layout': 'layout/layout_activity_main_0'. A tag of
            // 'layout/activity_main_0' does not match and throws.
            case  com.galtavia.reader.R.layout.layout_activity_main: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_activity_main_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutActivityMainBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_activity_main is invalid. Received: " + tag);
            }
            // layout_article_comment_item is the shortest of three comment_item names; its tag
            // must end 'comment_item_0', so the '_reply_0' and '_title_0' tags are rejected here.
            case  com.galtavia.reader.R.layout.layout_article_comment_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_comment_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleCommentItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_comment_item is invalid. Received: " + tag);
            }
            // The reply variant requires 'layout/layout_article_comment_item_reply_0'. It is a
            // different id from layout_article_reply_item further down, whose tag uses the same
            // words in another order.
            case  com.galtavia.reader.R.layout.layout_article_comment_item_reply: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_comment_item_reply_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleCommentItemReplyBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_comment_item_reply is invalid. Received: " + tag);
            }
            // LayoutArticleCommentItemTitleBinding is returned for the title tag only; passing the
            // plain comment item tag with this id gives an invalid-tag message naming
            // layout_article_comment_item_title.
            case  com.galtavia.reader.R.layout.layout_article_comment_item_title: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_comment_item_title_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleCommentItemTitleBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_comment_item_title is invalid. Received: " + tag);
            }
            // layout_article_end_comment accepts only its exact tag; the '_extra' variant's tag is
            // longer and fails equals.
            case  com.galtavia.reader.R.layout.layout_article_end_comment: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_end_comment_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleEndCommentBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_end_comment is invalid. Received: " + tag);
            }
            // LayoutArticleEndCommentExtraBinding is built for
            // 'layout/layout_article_end_comment_extra_0', and the base end_comment tag is
            // rejected here.
            case  com.galtavia.reader.R.layout.layout_article_end_comment_extra: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_end_comment_extra_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleEndCommentExtraBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_end_comment_extra is invalid. Received: " + tag);
            }
            // Compare with layout_article_comment_item_reply above: the two names hold the same
            // words in another order, and neither case accepts the other's tag.
            case  com.galtavia.reader.R.layout.layout_article_reply_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_article_reply_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutArticleReplyItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_article_reply_item is invalid. Received: " + tag);
            }
            // The null-tag check fires first, so an untagged view yields 'view must have a tag'
            // rather than an invalid-tag message naming layout_book_character_page.
            case  com.galtavia.reader.R.layout.layout_book_character_page: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_character_page_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookCharacterPageBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_character_page is invalid. Received: " + tag);
            }
            // layout_book_detail accepts 'layout/layout_book_detail_0';
            // layout_list_item_book_detail_character and list_item_choice_book_detail contain the
            // same words but have their own cases and tags.
            case  com.galtavia.reader.R.layout.layout_book_detail: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_detail_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookDetailBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_detail is invalid. Received: " + tag);
            }
            // Three layout_book_end_ layouts follow (book_item, head, title). Each accepts only
            // its own tag, so, for example, 'layout/layout_book_end_head_0' with this id throws.
            case  com.galtavia.reader.R.layout.layout_book_end_book_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_end_book_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookEndBookItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_end_book_item is invalid. Received: " + tag);
            }
            // layout_book_end_head has its own id separate from activity_book_end despite the
            // shared words; the activity's tag 'layout/activity_book_end_0' fails here.
            case  com.galtavia.reader.R.layout.layout_book_end_head: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_end_head_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookEndHeadBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_end_head is invalid. Received: " + tag);
            }
            // The error message prints the received tag, so when a book_end view is passed with
            // the wrong id, the message shows which layout it was actually tagged for.
            case  com.galtavia.reader.R.layout.layout_book_end_title: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_end_title_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookEndTitleBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_end_title is invalid. Received: " + tag);
            }
            // getDataBinder only reads the view's tag and never writes it, so the tag must already
            // be set when this layout id is passed in.
            case  com.galtavia.reader.R.layout.layout_book_intro_extra: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_intro_extra_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookIntroExtraBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_intro_extra is invalid. Received: " + tag);
            }
            // layout_pay_or_charge and layout_pay_view share 'layout_pay_'; only
            // 'layout/layout_pay_or_charge_0' builds LayoutPayOrChargeBinding.
            case  com.galtavia.reader.R.layout.layout_pay_or_charge: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_pay_or_charge_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutPayOrChargeBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_pay_or_charge is invalid. Received: " + tag);
            }
            // With this id, a view tagged 'layout/layout_pay_or_charge_0' throws, and the message
            // reports that tag next to the name layout_pay_view.
            case  com.galtavia.reader.R.layout.layout_pay_view: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_pay_view_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutPayViewBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_pay_view is invalid. Received: " + tag);
            }
            // Only a matched id like this one reads the view; a layoutId equal to none of the case
            // constants skips every check and never touches the view.
            case  com.galtavia.reader.R.layout.layout_popup_role_play_in_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_popup_role_play_in_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutPopupRolePlayInBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_popup_role_play_in_book is invalid. Received: " + tag);
            }
            // list_item_book_list and fragment_book_list share their ending but not their ids;
            // 'layout/fragment_book_list_0' with this id throws.
            case  com.galtavia.reader.R.layout.list_item_book_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_book_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemBookListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_book_list is invalid. Received: " + tag);
            }
            // list_item_book_role_detail and list_item_choice_role_detail both end in role_detail;
            // only 'layout/list_item_book_role_detail_0' passes here.
            case  com.galtavia.reader.R.layout.list_item_book_role_detail: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_book_role_detail_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemBookRoleDetailBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_book_role_detail is invalid. Received: " + tag);
            }
            // This starts a run of list_item_choice_ cases. Each compares against its full tag, so
            // the shared start never produces a partial match.
            case  com.galtavia.reader.R.layout.list_item_choice_book_cover: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_book_cover_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceBookCoverBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_book_cover is invalid. Received: " + tag);
            }
            // ListItemChoiceBookDetailBinding is returned for its own tag; the book_cover tag,
            // which matches up to the last word, is rejected.
            case  com.galtavia.reader.R.layout.list_item_choice_book_detail: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_book_detail_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceBookDetailBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_book_detail is invalid. Received: " + tag);
            }
            // list_item_choice_collect is the start of list_item_choice_collect_book's name, but
            // 'layout/list_item_choice_collect_book_0' is still rejected here because the extra
            // text makes the strings unequal.
            case  com.galtavia.reader.R.layout.list_item_choice_collect: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_collect_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceCollectBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_collect is invalid. Received: " + tag);
            }
            // ListItemChoiceCollectBookBinding is built only for its tag; neither the shorter
            // collect tag nor the trans_collect_book tag is accepted.
            case  com.galtavia.reader.R.layout.list_item_choice_collect_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_collect_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceCollectBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_collect_book is invalid. Received: " + tag);
            }
            // For a matched id with a null tag, the RuntimeException message carries no layout
            // name, so only the stack trace shows which case failed.
            case  com.galtavia.reader.R.layout.list_item_choice_edit_detail: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_edit_detail_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceEditDetailBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_edit_detail is invalid. Received: " + tag);
            }
            // The four home_s cases differ by one digit in the name; with layoutId
            // list_item_choice_home_s1, 'layout/list_item_choice_home_s2_0' throws.
            case  com.galtavia.reader.R.layout.list_item_choice_home_s1: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_home_s1_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceHomeS1Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_home_s1 is invalid. Received: " + tag);
            }
            // home_s2 accepts 'layout/list_item_choice_home_s2_0' and builds
            // ListItemChoiceHomeS2Binding; the s1, s3 and s4 tags all fail here.
            case  com.galtavia.reader.R.layout.list_item_choice_home_s2: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_home_s2_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceHomeS2Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_home_s2 is invalid. Received: " + tag);
            }
            // The digit sits just before the '_0' ending, so 'layout/list_item_choice_home_s3_0'
            // must keep both to match.
            case  com.galtavia.reader.R.layout.list_item_choice_home_s3: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_home_s3_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceHomeS3Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_home_s3 is invalid. Received: " + tag);
            }
            // ListItemChoiceHomeS4Binding is returned for the lowercase tag only; a tag written
            // with an uppercase S is refused by the case-sensitive equals.
            case  com.galtavia.reader.R.layout.list_item_choice_home_s4: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_home_s4_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceHomeS4Binding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_home_s4 is invalid. Received: " + tag);
            }
            // ListItemChoiceRoleDetailBinding is built for its own tag; the
            // list_item_book_role_detail tag is refused here.
            case  com.galtavia.reader.R.layout.list_item_choice_role_detail: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_role_detail_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceRoleDetailBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_role_detail is invalid. Received: " + tag);
            }
            // Nothing in this method catches the exceptions it throws, so a mistagged
            // list_item_choice_search_bar view propagates the failure to whoever asked for the
            // binding.
            case  com.galtavia.reader.R.layout.list_item_choice_search_bar: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_search_bar_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceSearchBarBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_search_bar is invalid. Received: " + tag);
            }
            // list_item_choice_tab accepts 'layout/list_item_choice_tab_0' and maps it to
            // ListItemChoiceTabBinding, the layout name in camel case followed by Binding.
            case  com.galtavia.reader.R.layout.list_item_choice_tab: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_tab_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceTabBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_tab is invalid. Received: " + tag);
            }
            // This name contains 'collect_book' like list_item_choice_collect_book, but the
            // inserted 'trans_' keeps the tags unequal, so each case rejects the other's view.
            case  com.galtavia.reader.R.layout.list_item_choice_trans_collect_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_choice_trans_collect_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemChoiceTransCollectBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_choice_trans_collect_book is invalid. Received: " + tag);
            }
            // ListItemRoleBookListBinding is returned for its tag; list_item_book_list uses the
            // same words without 'role_' and is rejected here.
            case  com.galtavia.reader.R.layout.list_item_role_book_list: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_role_book_list_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemRoleBookListBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_role_book_list is invalid. Received: " + tag);
            }
            // list_item_role_default accepts 'layout/list_item_role_default_0' only; the role_item
            // and role_editor tags fail the comparison.
            case  com.galtavia.reader.R.layout.list_item_role_default: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_role_default_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemRoleDefaultBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_role_default is invalid. Received: " + tag);
            }
            // list_item_role_editor is the start of list_item_role_editor_item's name; the longer
            // tag 'layout/list_item_role_editor_item_0' is not equal and throws here.
            case  com.galtavia.reader.R.layout.list_item_role_editor: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_role_editor_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemRoleEditorBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_role_editor is invalid. Received: " + tag);
            }
            // ListItemRoleEditorItemBinding is built for its tag; the shorter role_editor tag
            // given with this id yields 'The tag for list_item_role_editor_item is invalid'.
            case  com.galtavia.reader.R.layout.list_item_role_editor_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_role_editor_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemRoleEditorItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_role_editor_item is invalid. Received: " + tag);
            }
            // Java rejects duplicate case labels, so each layout id can own only one block, and
            // the order of blocks has no effect on which one runs.
            case  com.galtavia.reader.R.layout.list_item_role_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_role_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemRoleItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_role_item is invalid. Received: " + tag);
            }
            // activity_feed_back accepts 'layout/activity_feed_back_0'; because the underscore
            // between feed and back is part of the text, 'layout/activity_feedback_0' is rejected.
            case  com.galtavia.reader.R.layout.activity_feed_back: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_feed_back_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityFeedBackBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
            }
            // ActivityLeaderBoardBinding is returned only when layoutId is exactly this constant
            // and the tag is exactly 'layout/activity_leader_board_0'.
            case  com.galtavia.reader.R.layout.activity_leader_board: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_leader_board_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityLeaderBoardBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_leader_board is invalid. Received: " + tag);
            }
            // Binding creation waits for the tag check, so an activity_login id paired with a view
            // carrying another layout's tag fails before any binding exists, with that tag named
            // in the message.
            case  com.galtavia.reader.R.layout.activity_login: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_login_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivityLoginBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            }
            // The declared return type is ViewDataBinding, so a caller that needs
            // ActivitySettingBinding itself must cast the result.
            case  com.galtavia.reader.R.layout.activity_setting: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/activity_setting_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ActivitySettingBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
            }
            // layout_book_popup_menu accepts 'layout/layout_book_popup_menu_0'; book_menu_all and
            // the book_menu_setting layouts have separate ids, and their tags fail here.
            case  com.galtavia.reader.R.layout.layout_book_popup_menu: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_popup_menu_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookPopupMenuBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_popup_menu is invalid. Received: " + tag);
            }
            // Underscores are part of the compared text, so a tag spelled with 'offshelf' instead
            // of 'off_shelf' does not build LayoutBookStateOffShelfBinding.
            case  com.galtavia.reader.R.layout.layout_book_state_off_shelf: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_state_off_shelf_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookStateOffShelfBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_state_off_shelf is invalid. Received: " + tag);
            }
            // layout_book_update_flow_end and list_item_update_flow both contain update_flow; this
            // case refuses 'layout/list_item_update_flow_0'.
            case  com.galtavia.reader.R.layout.layout_book_update_flow_end: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_book_update_flow_end_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutBookUpdateFlowEndBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_book_update_flow_end is invalid. Received: " + tag);
            }
            // layout_charge_view_in_book accepts only its own tag; the pay and recharge layouts
            // have other ids and tags and are refused here.
            case  com.galtavia.reader.R.layout.layout_charge_view_in_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_charge_view_in_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutChargeViewInBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_charge_view_in_book is invalid. Received: " + tag);
            }
            // Any non-null tag that differs from 'layout/layout_comment_list_answer_bar_0',
            // however slightly, ends in the IllegalArgumentException below.
            case  com.galtavia.reader.R.layout.layout_comment_list_answer_bar: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_comment_list_answer_bar_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutCommentListAnswerBarBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_comment_list_answer_bar is invalid. Received: " + tag);
            }
            // The 'layout_' start is part of this layout's name, so its tag is
            // 'layout/layout_fragment_choice_0', and 'layout/fragment_choice_0' would not match.
            case  com.galtavia.reader.R.layout.layout_fragment_choice: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_fragment_choice_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutFragmentChoiceBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_fragment_choice is invalid. Received: " + tag);
            }
            // This name itself contains 'layout_list_item_'; the tag must be
            // 'layout/layout_list_item_book_detail_character_0', and layout_book_detail's tag is
            // refused.
            case  com.galtavia.reader.R.layout.layout_list_item_book_detail_character: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_list_item_book_detail_character_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutListItemBookDetailCharacterBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_list_item_book_detail_character is invalid. Received: " + tag);
            }
            // layout_message_item accepts 'layout/layout_message_item_0';
            // activity_user_message_list is a separate id, and its tag fails here.
            case  com.galtavia.reader.R.layout.layout_message_item: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_message_item_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutMessageItemBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_message_item is invalid. Received: " + tag);
            }
            // layout_share_book and layout_share_view share 'layout_share_'; only
            // 'layout/layout_share_book_0' builds LayoutShareBookBinding.
            case  com.galtavia.reader.R.layout.layout_share_book: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_share_book_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutShareBookBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_share_book is invalid. Received: " + tag);
            }
            // With this id the share_book tag throws, and the message names layout_share_view next
            // to the received tag.
            case  com.galtavia.reader.R.layout.layout_share_view: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/layout_share_view_0".equals(tag)) {
                return new com.galtavia.reader.databinding.LayoutShareViewBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for layout_share_view is invalid. Received: " + tag);
            }
            // list_item_update_flow accepts 'layout/list_item_update_flow_0'; the tag of
            // layout_book_update_flow_end is refused.
            case  com.galtavia.reader.R.layout.list_item_update_flow: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/list_item_update_flow_0".equals(tag)) {
                return new com.galtavia.reader.databinding.ListItemUpdateFlowBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for list_item_update_flow is invalid. Received: " + tag);
            }
            // PopupwindowIconEditBinding is built for its own tag; the name_edit tags of the next
            // two cases fail here.
            case  com.galtavia.reader.R.layout.popupwindow_icon_edit: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/popupwindow_icon_edit_0".equals(tag)) {
                return new com.galtavia.reader.databinding.PopupwindowIconEditBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for popupwindow_icon_edit is invalid. Received: " + tag);
            }
            // popupwindow_name_edit and popupwindow_role_name_edit differ by an inserted 'role_',
            // and the whole-string comparison keeps them apart:
            // 'layout/popupwindow_role_name_edit_0' throws here.
            case  com.galtavia.reader.R.layout.popupwindow_name_edit: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/popupwindow_name_edit_0".equals(tag)) {
                return new com.galtavia.reader.databinding.PopupwindowNameEditBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for popupwindow_name_edit is invalid. Received: " + tag);
            }
            // PopupwindowRoleNameEditBinding is returned for its tag; an id equal to none of the
            // case constants drops out of the switch to the null return below.
            case  com.galtavia.reader.R.layout.popupwindow_role_name_edit: {
              final Object tag = view.getTag();
              if(tag == null) {
                throw new RuntimeException("view must have a tag");
              }
              if ("layout/popupwindow_role_name_edit_0".equals(tag)) {
                return new com.galtavia.reader.databinding.PopupwindowRoleNameEditBinding(bindingComponent, view);
              }
              throw new IllegalArgumentException("The tag for popupwindow_role_name_edit is invalid. Received: " + tag);
            }
        }
        // Reached only when layoutId equals none of the case constants. The view is not inspected
        // on this path, so even an untagged or null view yields null here.
        return null;
    }

    /**
     * Multi-root overload: it ignores all three arguments and returns null for every input, so no
     * layout gets a binding through this overload from this mapper, and the views array may be
     * null or empty without effect.
     */
    @Override
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps a view tag string back to its layout id, the reverse of the tag checks in
     * getDataBinder. For example 'layout/book_menu_setting_1_0' returns
     * R.layout.book_menu_setting_1, while the same string without '_0' returns 0. Matching is
     * exact and case-sensitive.
     */
    @Override
    public int getLayoutId(String tag) {
        // Switching on a null String throws NullPointerException in Java, so null is answered with
        // 0 before the switch.
        if (tag == null) {
            return 0;
        }
        // A String switch matches by hashCode and equals, so the result does not depend on case
        // order; these cases are listed in a different order from getDataBinder's, which changes
        // nothing.
        switch(tag) {
            // The returned constant is the id whose getDataBinder case accepts this same tag: a
            // view tagged 'layout/activity_book_end_0' resolves to activity_book_end, and passing
            // that id with the same view to getDataBinder builds ActivityBookEndBinding.
            case "layout/activity_book_end_0":
                return com.galtavia.reader.R.layout.activity_book_end;
            case "layout/activity_book_fav_0":
                return com.galtavia.reader.R.layout.activity_book_fav;
            case "layout/layout_book_detail_0":
                return com.galtavia.reader.R.layout.layout_book_detail;
            case "layout/fragment_category_content_0":
                return com.galtavia.reader.R.layout.fragment_category_content;
            case "layout/activity_user_message_list_0":
                return com.galtavia.reader.R.layout.activity_user_message_list;
            case "layout/fragment_category_0":
                return com.galtavia.reader.R.layout.fragment_category;
            case "layout/layout_charge_view_in_book_0":
                return com.galtavia.reader.R.layout.layout_charge_view_in_book;
            case "layout/list_item_role_item_0":
                return com.galtavia.reader.R.layout.list_item_role_item;
            case "layout/list_item_book_role_detail_0":
                return com.galtavia.reader.R.layout.list_item_book_role_detail;
            case "layout/layout_article_reply_item_0":
                return com.galtavia.reader.R.layout.layout_article_reply_item;
            case "layout/activity_article_comment_list_0":
                return com.galtavia.reader.R.layout.activity_article_comment_list;
            case "layout/activity_setting_0":
                return com.galtavia.reader.R.layout.activity_setting;
            case "layout/list_item_role_book_list_0":
                return com.galtavia.reader.R.layout.list_item_role_book_list;
            case "layout/layout_article_comment_item_title_0":
                return com.galtavia.reader.R.layout.layout_article_comment_item_title;
            case "layout/popupwindow_icon_edit_0":
                return com.galtavia.reader.R.layout.popupwindow_icon_edit;
            case "layout/list_item_choice_book_detail_0":
                return com.galtavia.reader.R.layout.list_item_choice_book_detail;
            case "layout/layout_book_popup_menu_0":
                return com.galtavia.reader.R.layout.layout_book_popup_menu;
            case "layout/list_item_choice_trans_collect_book_0":
                return com.galtavia.reader.R.layout.list_item_choice_trans_collect_book;
            case "layout/layout_share_book_0":
                return com.galtavia.reader.R.layout.layout_share_book;
            case "layout/layout_list_item_book_detail_character_0":
                return com.galtavia.reader.R.layout.layout_list_item_book_detail_character;
            case "layout/book_toc_view_0":
                return com.galtavia.reader.R.layout.book_toc_view;
            case "layout/item_consume_0":
                return com.galtavia.reader.R.layout.item_consume;
            case "layout/activity_role_detail_layout_0":
                return com.galtavia.reader.R.layout.activity_role_detail_layout;
            case "layout/activity_leader_board_0":
                return com.galtavia.reader.R.layout.activity_leader_board;
            case "layout/item_popwindow_recharge_0":
                return com.galtavia.reader.R.layout.item_popwindow_recharge;
            case "layout/layout_pay_view_0":
                return com.galtavia.reader.R.layout.layout_pay_view;
            case "layout/list_item_choice_collect_book_0":
                return com.galtavia.reader.R.layout.list_item_choice_collect_book;
            case "layout/item_payment_0":
                return com.galtavia.reader.R.layout.item_payment;
            case "layout/list_item_update_flow_0":
                return com.galtavia.reader.R.layout.list_item_update_flow;
            case "layout/list_item_choice_search_bar_0":
                return com.galtavia.reader.R.layout.list_item_choice_search_bar;
            case "layout/popupwindow_role_name_edit_0":
                return com.galtavia.reader.R.layout.popupwindow_role_name_edit;
            case "layout/popupwindow_name_edit_0":
                return com.galtavia.reader.R.layout.popupwindow_name_edit;
            case "layout/list_item_role_editor_item_0":
                return com.galtavia.reader.R.layout.list_item_role_editor_item;
            case "layout/activity_wallet_0":
                return com.galtavia.reader.R.layout.activity_wallet;
            // The setting_1 and setting_2 tags resolve to their own ids, not to book_menu_setting;
            // the base 'layout/book_menu_setting_0' tag has its own case further down.
            case "layout/book_menu_setting_1_0":
                return com.galtavia.reader.R.layout.book_menu_setting_1;
            case "layout/book_menu_setting_2_0":
                return com.galtavia.reader.R.layout.book_menu_setting_2;
            case "layout/layout_comment_list_answer_bar_0":
                return com.galtavia.reader.R.layout.layout_comment_list_answer_bar;
            case "layout/layout_share_view_0":
                return com.galtavia.reader.R.layout.layout_share_view;
            case "layout/activity_login_0":
                return com.galtavia.reader.R.layout.activity_login;
            case "layout/layout_book_end_title_0":
                return com.galtavia.reader.R.layout.layout_book_end_title;
            case "layout/list_item_choice_book_cover_0":
                return com.galtavia.reader.R.layout.list_item_choice_book_cover;
            case "layout/layout_article_end_comment_0":
                return com.galtavia.reader.R.layout.layout_article_end_comment;
            case "layout/layout_book_intro_extra_0":
                return com.galtavia.reader.R.layout.layout_book_intro_extra;
            case "layout/layout_fragment_choice_0":
                return com.galtavia.reader.R.layout.layout_fragment_choice;
            case "layout/layout_article_end_comment_extra_0":
                return com.galtavia.reader.R.layout.layout_article_end_comment_extra;
            case "layout/header_book_fav_0":
                return com.galtavia.reader.R.layout.header_book_fav;
            case "layout/book_menu_setting_0":
                return com.galtavia.reader.R.layout.book_menu_setting;
            case "layout/activity_book_read_0":
                return com.galtavia.reader.R.layout.activity_book_read;
            case "layout/layout_book_update_flow_end_0":
                return com.galtavia.reader.R.layout.layout_book_update_flow_end;
            case "layout/book_mark_item_0":
                return com.galtavia.reader.R.layout.book_mark_item;
            case "layout/activity_role_list_in_book_0":
                return com.galtavia.reader.R.layout.activity_role_list_in_book;
            case "layout/book_toc_list_item_0":
                return com.galtavia.reader.R.layout.book_toc_list_item;
            case "layout/list_item_role_default_0":
                return com.galtavia.reader.R.layout.list_item_role_default;
            case "layout/fragment_book_list_0":
                return com.galtavia.reader.R.layout.fragment_book_list;
            case "layout/layout_book_state_off_shelf_0":
                return com.galtavia.reader.R.layout.layout_book_state_off_shelf;
            case "layout/layout_message_item_0":
                return com.galtavia.reader.R.layout.layout_message_item;
            case "layout/activity_feed_back_0":
                return com.galtavia.reader.R.layout.activity_feed_back;
            case "layout/activity_role_explain_0":
                return com.galtavia.reader.R.layout.activity_role_explain;
            case "layout/book_toc_list_header_0":
                return com.galtavia.reader.R.layout.book_toc_list_header;
            case "layout/layout_book_character_page_0":
                return com.galtavia.reader.R.layout.layout_book_character_page;
            case "layout/activity_role_list_0":
                return com.galtavia.reader.R.layout.activity_role_list;
            case "layout/list_item_choice_role_detail_0":
                return com.galtavia.reader.R.layout.list_item_choice_role_detail;
            case "layout/item_popwindow_role_coupon_0":
                return com.galtavia.reader.R.layout.item_popwindow_role_coupon;
            case "layout/book_menu_all_0":
                return com.galtavia.reader.R.layout.book_menu_all;
            case "layout/layout_activity_main_0":
                return com.galtavia.reader.R.layout.layout_activity_main;
            case "layout/fragment_role_tag_list_0":
                return com.galtavia.reader.R.layout.fragment_role_tag_list;
            case "layout/list_item_choice_tab_0":
                return com.galtavia.reader.R.layout.list_item_choice_tab;
            case "layout/layout_article_comment_item_0":
                return com.galtavia.reader.R.layout.layout_article_comment_item;
            case "layout/layout_article_comment_item_reply_0":
                return com.galtavia.reader.R.layout.layout_article_comment_item_reply;
            case "layout/layout_pay_or_charge_0":
                return com.galtavia.reader.R.layout.layout_pay_or_charge;
            case "layout/fragment_my_info_0":
                return com.galtavia.reader.R.layout.fragment_my_info;
            case "layout/list_item_choice_edit_detail_0":
                return com.galtavia.reader.R.layout.list_item_choice_edit_detail;
            case "layout/book_bottombar_item_0":
                return com.galtavia.reader.R.layout.book_bottombar_item;
            case "layout/layout_book_end_head_0":
                return com.galtavia.reader.R.layout.layout_book_end_head;
            case "layout/item_read_history_0":
                return com.galtavia.reader.R.layout.item_read_history;
            case "layout/layout_book_end_book_item_0":
                return com.galtavia.reader.R.layout.layout_book_end_book_item;
            case "layout/layout_popup_role_play_in_book_0":
                return com.galtavia.reader.R.layout.layout_popup_role_play_in_book;
            case "layout/list_item_choice_collect_0":
                return com.galtavia.reader.R.layout.list_item_choice_collect;
            // Each home_s tag maps to its own id; for example 'layout/list_item_choice_home_s3_0'
            // returns list_item_choice_home_s3, and a tag for an s5 would match nothing and return
            // 0.
            case "layout/list_item_choice_home_s1_0":
                return com.galtavia.reader.R.layout.list_item_choice_home_s1;
            case "layout/list_item_choice_home_s2_0":
                return com.galtavia.reader.R.layout.list_item_choice_home_s2;
            case "layout/list_item_choice_home_s3_0":
                return com.galtavia.reader.R.layout.list_item_choice_home_s3;
            case "layout/list_item_choice_home_s4_0":
                return com.galtavia.reader.R.layout.list_item_choice_home_s4;
            case "layout/list_item_role_editor_0":
                return com.galtavia.reader.R.layout.list_item_role_editor;
            case "layout/item_book_fav_0":
                return com.galtavia.reader.R.layout.item_book_fav;
            case "layout/item_recharge_0":
                return com.galtavia.reader.R.layout.item_recharge;
            // Last case; a tag that matches none of these strings leaves the switch and gets the 0
            // below.
            case "layout/list_item_book_list_0":
                return com.galtavia.reader.R.layout.list_item_book_list;
        }
        // 0 is the result for any unrecognised non-null tag, the same value the null branch
        // returns, so the return value alone cannot tell the two apart.
        return 0;
    }

    /**
     * Turns an integer id into a name by direct array lookup in InnerBrLookup.sKeys. The id is the
     * position in that array, so 0 gives '_all' and 1 gives 'actStrongBg', and an id outside the
     * array gives null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Both bounds are checked so that ids below zero or at or above the array length return
        // null instead of throwing ArrayIndexOutOfBoundsException; for example localId -1 returns
        // null, and so does localId equal to sKeys.length.
        if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
            return null;
        }
        // Returns the array element itself; Java Strings are immutable, so handing it out cannot
        // alter the text stored in the table.
        return InnerBrLookup.sKeys[localId];
    }

    /**
     * Nested holder class: the JVM initialises it, and so builds sKeys, only on first use, which
     * here is the first convertBrIdToString call. Loading DataBinderMapperImpl on its own does not
     * create the array.
     */
    private static class InnerBrLookup {
        /**
         * Each name's position is its id: '_all' at 0, 'actStrongBg' at 1, 'actTextColor' at 2,
         * and so on to 'wrapAdapter' at the last index. Inserting an entry ahead of 'balance'
         * moves 'balance' up one index, so the old index then returns a different name.
         * 'viewModel', 'viewModule', 'viewmodel' and 'vm' are separate entries with separate ids.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"actStrongBg"
            ,"actTextColor"
            ,"actTextWeakColor"
            ,"actWeakBg"
            ,"activityType"
            ,"adapter"
            ,"addFavRes"
            ,"addHeader"
            ,"agreeDrawable"
            ,"agreedDrawable"
            ,"answer"
            ,"arrowDrawable"
            ,"asceRes"
            ,"author"
            ,"background"
            ,"backgroundColor"
            ,"balance"
            ,"balanceColor"
            ,"balanceText"
            ,"bgColor"
            ,"book"
            ,"bookActivity"
            ,"bookCatalogSize"
            ,"bookConstruction"
            ,"bookId"
            ,"bookStatus"
            ,"bookTitle"
            ,"brilliants"
            ,"btnClick"
            ,"btnStatus"
            ,"btnText"
            ,"btnWeak"
            ,"buyAllResId"
            ,"buyButtonColor"
            ,"cacheSize"
            ,"category"
            ,"categoryName"
            ,"changeBeAct"
            ,"changed"
            ,"choiceModel"
            ,"clickToBook"
            ,"clickToMessage"
            ,"clickToWallet"
            ,"collect"
            ,"color"
            ,"colorBuyBook"
            ,"colorModule"
            ,"comment"
            ,"commentCount"
            ,"comments"
            ,"countDownText"
            ,"couponCount"
            ,"cover"
            ,"coverImage"
            ,"crossTicket"
            ,"darkTheme"
            ,"defBGId"
            ,"delFavRes"
            ,"des"
            ,"descRes"
            ,"description"
            ,"detail"
            ,"dialogue"
            ,"divider"
            ,"dividerColor"
            ,"editBg"
            ,"editHintColor"
            ,"editMode"
            ,"editName"
            ,"editSurname"
            ,"editTextColor"
            ,"errorTipText"
            ,"expand"
            ,"expendCouponColor"
            ,"favBook"
            ,"favModel"
            ,"fbMsgCount"
            ,"femaleBeAct"
            ,"femaleImg"
            ,"femaleNorBg"
            ,"femaleSelBg"
            ,"femaleTextColor"
            ,"finish"
            ,"flipMode"
            ,"freeLeftText"
            ,"freeLeftTime"
            ,"freeTimeResId"
            ,"giftColor"
            ,"hasBuy"
            ,"hasBuyBook"
            ,"hasSplitPage"
            ,"hasSurname"
            ,"height"
            ,"hintName"
            ,"hintSurname"
            ,"hintText"
            ,"id"
            ,"imgBgUrl"
            ,"imgUrl"
            ,"imgUrl1"
            ,"imgUrl2"
            ,"imgUrl3"
            ,"inFreeTime"
            ,"info"
            ,"infoModule"
            ,"initCollectFinish"
            ,"inputText"
            ,"intro"
            ,"isAuto"
            ,"isDarkTheme"
            ,"isEnough"
            ,"item"
            ,"itemData"
            ,"itemDecoration"
            ,"itemTagColor"
            ,"itemTitleColor"
            ,"itemTitleHintColor"
            ,"itmeTagRoundColor"
            ,"lastPage"
            ,"layoutManager"
            ,"leftRoleName"
            ,"leftRoleUrl"
            ,"leftTime"
            ,"line"
            ,"listener"
            ,"loadCount"
            ,"lockRes"
            ,"maleBeAct"
            ,"maleImg"
            ,"maleNorBg"
            ,"maleSelBg"
            ,"maleTextColor"
            ,"mark"
            ,"markDrawable"
            ,"markStatus"
            ,"message"
            ,"messages"
            ,"model"
            ,"module"
            ,"needClear"
            ,"needTip"
            ,"needUpdate"
            ,"needWrite"
            ,"nextUnlockRes"
            ,"offShelf"
            ,"offShelfDrawable"
            ,"packageInfo"
            ,"playRoleHidden"
            ,"playStatus"
            ,"position"
            ,"price"
            ,"priceBuyBook"
            ,"priceBuyBookText"
            ,"priceText"
            ,"progress"
            ,"purchaseStatus"
            ,"readArticleNum"
            ,"readedColor"
            ,"recommend"
            ,"refreshing"
            ,"replaceName"
            ,"reply"
            ,"res"
            ,"resetFinish"
            ,"rightRoleName"
            ,"rightRoleUrl"
            ,"roleExplainModule"
            ,"roleId"
            ,"roleImgUrl"
            ,"roleName"
            ,"roleQuestion"
            ,"roleType"
            ,"roleTypeText"
            ,"scrollMode"
            ,"scrollable"
            ,"searchKey"
            ,"selectColor"
            ,"selected"
            ,"share"
            ,"shareRes"
            ,"sharemodule"
            ,"showEditAvatar"
            ,"showEditName"
            ,"showEmpty"
            ,"showErrorTip"
            ,"showExpendCoupon"
            ,"showFavTip"
            ,"showFreeTag"
            ,"showGetCoupon"
            ,"showLeftTime"
            ,"showLogout"
            ,"showRecharge"
            ,"showReset"
            ,"showRoleTip"
            ,"showShareTip"
            ,"showText"
            ,"showTip"
            ,"showType"
            ,"smallScreen"
            ,"sortBackground"
            ,"sortColor"
            ,"sortDesc"
            ,"source"
            ,"status"
            ,"statusModule"
            ,"style"
            ,"summary"
            ,"summaryColor"
            ,"tabEntities"
            ,"tagList"
            ,"testimonial"
            ,"textColor"
            ,"themeType"
            ,"ticketTipColor"
            ,"timeBgColor"
            ,"timeTextColor"
            ,"tipColor"
            ,"tipShow"
            ,"tipTextColor"
            ,"title"
            ,"titleColor"
            ,"titleModel"
            ,"titleNameColor"
            ,"tocViewmodel"
            ,"topShow"
            ,"totalUnlockCount"
            ,"transCollectAdapter"
            ,"transColor"
            ,"transItemDecoration"
            ,"transLayoutManager"
            ,"transitionName"
            ,"translationY"
            ,"unClickColor"
            ,"unSelectColor"
            ,"unSelectedTextColor"
            ,"unfold"
            ,"unfoldDrawable"
            ,"unlockRes"
            ,"updateCount"
            ,"updateFlow"
            ,"userAnonymous"
            ,"userAvatrUrl"
            ,"userBalance"
            ,"userBookCount"
            ,"userNickname"
            ,"userRedPacket"
            ,"userWeal"
            ,"viewModel"
            ,"viewModule"
            ,"viewmodel"
            ,"vm"
            ,"wallet"
            ,"wordCount"
            ,"wrapAdapter"
        };
    }
}
