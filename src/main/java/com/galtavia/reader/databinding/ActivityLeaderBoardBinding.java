/*
 * Binds a LeaderBoardViewModule to the leaderboard layout. It keeps references to the layout's
 * views and listens to the module and to the two ObservableInt status values in its view style. It
 * pushes the module's adapter, page count, tab data and load/result status into the ViewPager,
 * CategoryLayout and CommonStateSwitcher. Each change callback ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and refreshes only the
 * views whose mask overlaps them. Until setViewModule (or setVariable with id 249) supplies a
 * module, every binding runs with null or zero values.
 */
package com.galtavia.reader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BindingAdapterUtil;
import com.galtavia.reader.ui.adapter.LeaderBoardPagerAdapter;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.viewmodel.LeaderBoardViewModule;
import com.galtavia.reader.ui.viewmodel.category.CategoryViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.category.CategoryLayout;
import com.galtavia.reader.ui.widget.category.TabEntity;

import java.util.List;

public class ActivityLeaderBoardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 4–6 of the array that mapBindings fills; these views are found by id
     * only and have no bound expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * One bit per change source: 0x1 resultStatus, 0x2 module replaced or fully changed, 0x4
     * loadStatus, 0x8/0x10/0x20/0x40 module fields 209/124/6/126, 0x80 everything. The all-ones
     * start value is overwritten with 0x80 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView backImageview;
    @NonNull
    public final ViewPager bookListVp;
    @NonNull
    public final CategoryLayout categoryLayout;
    @NonNull
    public final CommonStateSwitcher stateSwitcher;
    @NonNull
    public final View topDividerView;
    @NonNull
    public final LinearLayout topViewRl;
    @NonNull
    private final RelativeLayout boundRootView;
    @Nullable
    private LeaderBoardViewModule mViewModule;

    static {
        sViewsWithIds.put( R.id.top_view_rl, 4 );
        sViewsWithIds.put( R.id.back_imageview, 5 );
        sViewsWithIds.put( R.id.top_divider_view, 6 );
    }

    public ActivityLeaderBoardBinding( @NonNull DataBindingComponent bindingComponent, @NonNull View root ) {
        // The 3 is the number of observable slots watched: 0 resultStatus, 1 the module, 2
        // loadStatus, matching the cases in onFieldChange.
        super( bindingComponent, root, 3 );
        // Fills 7 slots: 0–3 are views located through their binding tags, 4–6 come from
        // sViewsWithIds.
        Object[] bindings = mapBindings( bindingComponent, root, 7,
                sIncludes, sViewsWithIds );
        this.backImageview = (ImageView)bindings[5];
        this.bookListVp = (ViewPager)bindings[2];
        this.bookListVp.setTag( null );
        this.categoryLayout = (CategoryLayout)bindings[1];
        // Unlike the other tag-located views, this one keeps a fixed string tag instead of null,
        // so anything reading the view's tag sees that string.
        this.categoryLayout.setTag( "skin:category_indicator_bg:tab_indicater_color|skin:category_tab_shadow_color:tab_indicater_shadow_color" );
        this.boundRootView = (RelativeLayout)bindings[0];
        this.boundRootView.setTag( null );
        this.stateSwitcher = (CommonStateSwitcher)bindings[3];
        this.stateSwitcher.setTag( null );
        this.topDividerView = (View)bindings[6];
        this.topViewRl = (LinearLayout)bindings[4];
        setRootTag( root );
        // bindings processed
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized( this ) {
            // Assigns rather than ORs: 0x80 is in every mask used by executeBindings, so one pass
            // refreshes all bound views.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized( this ) {
            // Any set bit not yet consumed by executeBindings counts as pending.
            if( mDirtyFlags != 0 ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable( int variableId, @Nullable Object variable ) {
        boolean variableSet = true;
        // Only variable id 249 is accepted; for any other id nothing is stored and false tells the
        // caller the variable was not handled.
        if( 249 == variableId ) {
            setViewModule( (LeaderBoardViewModule)variable );
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModule( @Nullable LeaderBoardViewModule ViewModule ) {
        // Moves the slot-1 listener from the previous module to the new one before storing it, so
        // later property changes on the new module reach onChangeViewModule.
        updateRegistration( 1, ViewModule );
        this.mViewModule = ViewModule;
        synchronized( this ) {
            // 0x2 is in every mask, so a new module refreshes every bound view, including
            // re-registering both status listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged( 249 );
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange( int localFieldId, Object object, int fieldId ) {
        // localFieldId is the slot given to updateRegistration; the result says whether a rebind
        // is needed.
        switch( localFieldId ) {
            case 0 :
                return onChangeViewModuleViewStyleResultStatus( (ObservableInt)object, fieldId );
            case 1 :
                return onChangeViewModule( (LeaderBoardViewModule)object, fieldId );
            case 2 :
                return onChangeViewModuleViewStyleLoadStatus( (ObservableInt)object, fieldId );
        }
        return false;
    }

    private boolean onChangeViewModuleViewStyleResultStatus( ObservableInt ViewModuleViewStyleResultStatus, int fieldId ) {
        if( fieldId == 0 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModule( LeaderBoardViewModule ViewModule, int fieldId ) {
        // fieldId 0 means the whole module changed and maps to 0x2, which touches every view; each
        // other id maps to a single bit read by just one group of bindings. Unknown ids return
        // false and leave the flags alone.
        if( fieldId == 0 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if( fieldId == 209 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if( fieldId == 124 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if( fieldId == 6 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if( fieldId == 126 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModuleViewStyleLoadStatus( ObservableInt ViewModuleViewStyleLoadStatus, int fieldId ) {
        if( fieldId == 0 ) {
            synchronized( this ) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized( this ) {
            // Reading and clearing under the lock means a change arriving while views are being
            // set adds fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ViewModuleViewStyleLoadStatus = 0;
        ObservableInt ViewModuleViewStyleResultStatus = null;
        LeaderBoardViewModule ViewModule = mViewModule;
        int ViewModuleViewStyleResultStatusGet = 0;
        ObservableInt ViewModuleViewStyle = null;
        BaseViewModule.ViewStyle ViewModuleViewStyle1 = null;
        int CategoryCount = 0;
        LeaderBoardPagerAdapter ViewModuleAdapter = null;
        int ViewModuleCategoryAnimOffset = 0;
        List<TabEntity> TabEntityList = null;

        if( ( dirtyFlags & 0xffL ) != 0 ) {


            // 0x87: the status values are re-read when the module, either status, or everything
            // changed.
            if( ( dirtyFlags & 0x87L ) != 0 ) {

                if( ViewModule != null ) {
                    // read viewModule.viewStyle
                    ViewModuleViewStyle1 = ViewModule.viewStyle;
                }

                if( ViewModuleViewStyle1 != null ) {
                    // read viewModule.viewStyle.resultStatus
                    ViewModuleViewStyleResultStatus = ViewModuleViewStyle1.resultStatus;
                    // read viewModule.viewStyle.loadStatus
                    ViewModuleViewStyle = ViewModuleViewStyle1.loadStatus;
                }
                // Runs even without a view style, passing null in that case, so slots 0 and 2
                // follow whichever ObservableInt objects the current view style holds and a
                // replaced view style stops feeding this binding.
                updateRegistration( 0, ViewModuleViewStyleResultStatus );
                updateRegistration( 2, ViewModuleViewStyle );

                // With no module or view style both status values stay 0.
                if( ViewModuleViewStyleResultStatus != null ) {
                    // read viewModule.viewStyle.resultStatus.get()
                    ViewModuleViewStyleResultStatusGet = ViewModuleViewStyleResultStatus.get();
                }
                if( ViewModuleViewStyle != null ) {
                    // read viewModule.viewStyle.loadStatus.get()
                    ViewModuleViewStyleLoadStatus = ViewModuleViewStyle.get();
                }
            }

            // 0xa2: the adapter is re-read for field 6, a new module, or a full refresh.
            if( ( dirtyFlags & 0xa2L ) != 0 ) {

                if( ViewModule != null ) {
                    // read viewModule.adapter
                    ViewModuleAdapter = ViewModule.getAdapter();
                }
            }

            // 0x9a: fields 209 and 124 both lead here, so either one re-reads the line offset and
            // the tab list together.
            if( ( dirtyFlags & 0x9aL ) != 0 ) {

                if( ViewModule != null ) {
                    // read viewModule.line
                    ViewModuleCategoryAnimOffset = ViewModule.getLine();
                    // read viewModule.tabEntities
                    TabEntityList = ViewModule.getTabEntities();
                }
            }

            // Example: a field-126 change leaves only 0x40 set; 0x40 & 0xc2 is nonzero so
            // loadCount is read, while 0x40 & 0x87, 0xa2 and 0x9a are all 0, so adapter, tabs and
            // state switcher are left untouched.
            if( ( dirtyFlags & 0xc2L ) != 0 ) {

                if( ViewModule != null ) {
                    // read viewModule.loadCount
                    CategoryCount = ViewModule.getLoadCount();
                }
            }
        }
        // batch finished
        if( ( dirtyFlags & 0xa2L ) != 0 ) {
            // Receives null when no module is set.
            this.bookListVp.setAdapter( ViewModuleAdapter );
        }
        if( ( dirtyFlags & 0xc2L ) != 0 ) {
            // The load count becomes how many pages the ViewPager keeps alive on each side of the
            // current one; a 0 from a missing module is below the ViewPager minimum and is
            // replaced by its default.
            this.bookListVp.setOffscreenPageLimit( CategoryCount );
        }
        if( ( dirtyFlags & 0x87L ) != 0 ) {
            // The pager and the switcher get the same load/result pair so their visible states
            // change together.
            BindingAdapterUtil.setCommonStateSwitcher( this.bookListVp, ViewModuleViewStyleLoadStatus, ViewModuleViewStyleResultStatusGet );
            BindingAdapterUtil.setCommonStateSwitcher( this.stateSwitcher, ViewModuleViewStyleLoadStatus, ViewModuleViewStyleResultStatusGet );
        }
        if( ( dirtyFlags & 0x9aL ) != 0 ) {
            // Tab list and line offset are passed together; they are null and 0 when no module is
            // set.
            CategoryViewModule.setCategoryData( this.categoryLayout, TabEntityList, ViewModuleCategoryAnimOffset );
        }
    }
}
