/*
 * Feeds a RecyclerView of dining shops in which position 0 is a filter header and every other
 * position is a shop row drawn from diningMainList in the current language. The same header layout
 * is also inflated into a floating, non-modal Dialog. The scroll listener shows that dialog on an
 * upward scroll past the top rows and dismisses it on any downward scroll. The in-list header and
 * the popup copy each other's spinner choices and text, with listeners removed or guarded by
 * isEditFromPopup so that a copy is not echoed back. Only the in-list header's listeners reset the
 * other filters and call diningMainFragment's change actions.
 */
package igc.me.com.igc.view.Dining;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningMainListObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.OnLoadMoreListener;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.Map.QuasalixMapWayFindFragment;

import java.util.ArrayList;

/**
 * getItemCount returns diningMainList.size(), and a row reads diningMainList.get(position), so
 * element 0 of the list is never drawn as a shop; the header takes its slot.
 */
public class DiningMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the view inflated by the most recent onCreateViewHolder call; nothing else reads it.
     */
    private View view;

    private ArrayList<DiningMainListObject> diningMainList;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * isFirstLoadLevelSpinner skips the level spinner's first callback. isReLoadTextFilter, when
     * true, makes the next text change skip filtering. isFocused records whether the header text
     * field should get focus back on rebind, and isTextChange keeps a focus loss that follows an
     * edit from clearing isFocused. isShowPopup stops the popup being shown twice. isEditFromPopup
     * marks the one header change that came from the popup, so it is not copied back.
     */
    private boolean isFirstLoadLevelSpinner = true, isReLoadTextFilter = false, isFocused = false, isTextChange = false, isShowPopup = false, isEditFromPopup = false;

    private LayoutInflater mLayoutInflater;
    private Context context;
    private RecyclerView mRecyclerView;
    private DiningMainFragment diningMainFragment;

    /**
     * The header holder and buildPopUpHeaderView both assign these fields. Each spinner keeps the
     * adapter it was given, so the fields only point to the latest pair built.
     */
    private ArrayAdapter<String> typeFilterAdapter;
    private ArrayAdapter<String> levelFilterAdaper;

    /**
     * Holds the single header holder; every filter method casts and reads it, so it must exist
     * before any filter listener runs.
     */
    private RecyclerView.ViewHolder headerHolder;
    private RecyclerView.ViewHolder itemHolder;

    private TextWatcher textFilterTextWatcher;

    /**
     * The popup window's attribute object; showHeaderPopup sets its gravity and offsets before
     * each show.
     */
    private WindowManager.LayoutParams wmlp;

    private View popUpHeaderLayout;
    private Button diningMainPopupWayFindingBtn;
    private LinearLayout popUpHeaderBgLinearLayout;
    private Spinner popUpHeaderTypeFilterSpinner;
    private Spinner popUpHeaderLevelFilterSpinner;
    private EditText popUpHeaderTextFilterTxt;
    private Button diningMainPopupMyTicketBtn, diningMainPopupAllTicketBtn;
    private Dialog dialogHeaderFilter;
    private LayoutInflater layoutInflater;

    private TextWatcher popUptextFilterTextWatcher;

    /**
     * Refreshed on every scroll event and used only for the end-of-list test.
     */
    private int totalListItemCount;
    private int intLastVisibleItem;
    private OnLoadMoreListener onLoadMoreListener;

    private DisplayImageOptions options;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the cast below fails for
     * any other manager type. With no manager, the cast gives null and the end-of-list check is
     * skipped.
     */
    public DiningMainAdapter(Context context, ArrayList<DiningMainListObject> diningMainList, RecyclerView mRecyclerView,
                                DiningMainFragment diningMainFragment) {
        this.context = context;
        this.diningMainFragment = diningMainFragment;
        this.diningMainList = diningMainList;
        this.mRecyclerView = mRecyclerView;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLayoutInflater = LayoutInflater.from(this.context);

        // A new adapter always has a null dialog here, so the popup is built exactly once per
        // adapter.
        if (dialogHeaderFilter == null){
            layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because this copy of the header becomes the dialog's
            // content, not a list row.
            popUpHeaderLayout = layoutInflater.inflate(R.layout.dining_main_list_header, null);
            buildPopUpHeaderView();

            // Read only after buildPopUpHeaderView has created the dialog; showHeaderPopup later
            // edits this same object.
            wmlp = dialogHeaderFilter.getWindow().getAttributes();
        }

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    // With 20 items and the last visible position at 19, 20 <= 20 holds and the
                    // next page is requested. This repeats on every scroll event while the end
                    // stays visible.
                    totalListItemCount = linearLayoutManager.getItemCount();
                    intLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (totalListItemCount <= (intLastVisibleItem + 1)) {
                        //End of list
                        if (onLoadMoreListener != null) {
                            // A scroll callback may run inside the list's layout pass, where a data change is
                            // never laid out: the next page is added on the next frame.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadMoreListener.onLoadMore();
                                }
                            });
                        }
                    }
                }

                // A positive dy means the content moves up as the user scrolls toward later rows.
                if (dy > 0) {
                    //scroll down
                    dismissHeaderPopup();
                } else if (dy < 0) {
                    //scroll up
                    if (!isShowPopup && linearLayoutManager.findFirstVisibleItemPosition() > 2){
                        // The popup appears only when it is not already showing and position 3 or
                        // later is the first visible one, meaning the header and two rows have
                        // scrolled off.
                        showHeaderPopup();
                    }
                }
            }
        });
}

    /**
     * A null listener turns off end-of-list loading, because the scroll callback checks for null.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first header request builds a holder; later header requests return that same
        // holder. The view inflated for those later calls is not attached to any holder.
        if (viewType == TYPE_HEADER){
            view = mLayoutInflater.inflate(R.layout.dining_main_list_header, parent, false);
            if (headerHolder == null){
                headerHolder = new HeaderViewHolder(view);
            }
            return headerHolder;
        }
        view = mLayoutInflater.inflate(R.layout.dining_main_list_item, parent, false);
        // Every row gets its own holder; itemHolder keeps only the newest one.
        itemHolder = new ItemViewHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder(holder, position);
        }else if (holder instanceof HeaderViewHolder){
            bindHeaderViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so a list of n objects gives the header plus n-1
        // shop rows.
        return diningMainList.size();
    }

    @Override
    public int getItemViewType(int pos){
        // Only position 0 is the header; any other position, even one past the list, is a shop
        // row.
        if(pos == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Nullable
        @Bind(R.id.diningMainListItemDetailLy) LinearLayout diningMainListItemDetailLy;
        @Nullable
        @Bind(R.id.diningMainListItemShopName) TextView txtDiningMainListItemShopName;
        @Nullable
        @Bind(R.id.diningMainListItemShopType) TextView txtDiningMainListItemShopType;
        @Nullable
        @Bind(R.id.diningMainListItemShopTelLy) LinearLayout diningMainListItemShopTelLy;
        @Nullable
        @Bind(R.id.diningMainListItemShopTel) TextView txtDiningMainListItemShopTel;
        @Nullable
        @Bind(R.id.diningMainListItemShopNum) TextView txtDiningMainListItemShopNum;
        @Nullable
        @Bind(R.id.diningMainListItemImgv) ImageView diningMainListItemImgv;
        @Nullable
        @Bind(R.id.dining_main_imgv_progressbar) ProgressBar imgvProgressBar;
        @Nullable
        @Bind(R.id.diningMainListItemEatEasyLy) LinearLayout diningMainListItemEatEasyLy;

        /**
         * Set to true when the image request finishes or fails; resetItemView does not clear it.
         */
        boolean loadedImgv = false;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is -1 (NO_POSITION) while the row has no settled position, and
            // the check below skips that click. The position passed on counts the header slot, so
            // it matches the index into diningMainList.
            int itemPosition = getAdapterPosition();
            Log.i("clicked", String.valueOf(itemPosition));
            if (itemPosition >= 0) {
                diningMainFragment.goToDiningShopDetails(itemPosition);
            }
        }
    }

    /**
     * Because headerHolder is cached, this constructor runs once per adapter, so every header
     * listener is attached once.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.dining_main_type_filter_spinner) Spinner diningMainTypeFilterSpinner;
        @Bind(R.id.dining_main_level_filter_spinner) Spinner diningMainLevelFilterSpinner;
        @Bind(R.id.dining_main_text_filter_txt) EditText diningMainTextFilterTxt;
        @Bind(R.id.dining_main_wayfinding_button) Button diningWayFinding;


        public HeaderViewHolder(View headerView) {
            super(headerView);
            ButterKnife.bind(this, headerView);
            // Kept in a field so resetTextFilter can remove and re-add this exact watcher
            // instance.
            textFilterTextWatcher = setTextWatcher();

            diningWayFinding.setOnClickListener(setWayFindingOnClickListener());

            diningMainTypeFilterSpinner.setOnItemSelectedListener(setTypeSpinnerClickListener());
            diningMainLevelFilterSpinner.setOnItemSelectedListener(setLevelSpinnerClickListener());

            diningMainTextFilterTxt.addTextChangedListener(textFilterTextWatcher);
            diningMainTextFilterTxt.setOnFocusChangeListener(setOnFocusChangeListener());

            // Both spinners list strings from diningMainListTaker. The popup builds its adapters
            // from the same lists, so the same index means the same item in both places.
            typeFilterAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,ResourceTaker.getInstance().diningMainListTaker.getTypeFilterItem());
            diningMainTypeFilterSpinner.setAdapter(typeFilterAdapter);
            levelFilterAdaper = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,ResourceTaker.getInstance().diningMainListTaker.getLevelFilterItem());
            diningMainLevelFilterSpinner.setAdapter(levelFilterAdaper);

            // When isHvNewShop is true, the header starts with type index 1. buildPopUpHeaderView
            // applies the same check so the popup starts at the same index.
            if (ResourceTaker.getInstance().diningMainListTaker.isHvNewShop()){
                diningMainTypeFilterSpinner.setSelection(1);
            }
        }

        @OnClick(R.id.dining_main_my_ticket_btn) void onMyTicketClick() {
            diningMainFragment.goToMyTicket();
        }

        @OnClick(R.id.dining_main_all_ticket_btn) void onAllTicketClick() {
            diningMainFragment.goToAllTicket();
        }
    }

    /**
     * Clears the recycled row first, then fills in the number, optional panels, localized texts
     * and image for diningMainList.get(position).
     */
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders are reused, so without the reset a shop with no phone number could keep the
        // previous shop's number and panel.
        resetItemView(holder);
        final DiningMainListObject diningMainListObject = diningMainList.get(position);
        ((ItemViewHolder) holder).txtDiningMainListItemShopNum.setText(diningMainListObject.shopNum);

        // The eat-easy panel shows only for a non-null, non-empty rEasyID; both null and "" hide
        // it.
        if (diningMainListObject.rEasyID != null){
            if (!diningMainListObject.rEasyID.isEmpty()){
                ((ItemViewHolder) holder).diningMainListItemEatEasyLy.setVisibility(View.VISIBLE);
            }else{
                ((ItemViewHolder) holder).diningMainListItemEatEasyLy.setVisibility(View.GONE);
            }
        }else{
            ((ItemViewHolder) holder).diningMainListItemEatEasyLy.setVisibility(View.GONE);
        }

        // The phone panel follows the same rule: it is shown and filled only for a non-empty
        // shopTel.
        if (diningMainListObject.shopTel != null){
            if (!diningMainListObject.shopTel.isEmpty()){
                ((ItemViewHolder) holder).diningMainListItemShopTelLy.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).txtDiningMainListItemShopTel.setText(diningMainListObject.shopTel);
            }else{
                ((ItemViewHolder) holder).diningMainListItemShopTelLy.setVisibility(View.GONE);
            }
        }else{
            ((ItemViewHolder) holder).diningMainListItemShopTelLy.setVisibility(View.GONE);
        }

        String imgUrl;
        // English and traditional Chinese are checked in turn; any other language falls through to
        // the simplified Chinese fields.
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            ((ItemViewHolder) holder).txtDiningMainListItemShopName.setText(diningMainListObject.en_shopName);
            ((ItemViewHolder) holder).txtDiningMainListItemShopType.setText(diningMainListObject.en_shopType);
            imgUrl = IGCUtility.getDisplayPath(diningMainListObject.en_imgUrl);
        } else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)) {
            ((ItemViewHolder) holder).txtDiningMainListItemShopName.setText(diningMainListObject.tCh_shopName);
            ((ItemViewHolder) holder).txtDiningMainListItemShopType.setText(diningMainListObject.tCh_shopType);
            imgUrl = IGCUtility.getDisplayPath(diningMainListObject.tCh_imgUrl);
        }
        else {
            ((ItemViewHolder) holder).txtDiningMainListItemShopName.setText(diningMainListObject.sCh_shopName);
            ((ItemViewHolder) holder).txtDiningMainListItemShopType.setText(diningMainListObject.sCh_shopType);
            imgUrl = IGCUtility.getDisplayPath(diningMainListObject.sCh_imgUrl);
        }

        // The image loads asynchronously. The callbacks capture this holder, so they change
        // whatever row it shows when the load finishes; the progress bar made visible by
        // resetItemView stays until then.
        ImageLoader.getInstance().displayImage(imgUrl, ((ItemViewHolder) holder).diningMainListItemImgv, IGCUtility.getPassOption("YOUR_USERNAME", "YOUR_PASSWORD"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // On failure, the image view takes the details layout's current height and a grey
            // background, so an empty block fills the space beside the text.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ItemViewHolder) holder).loadedImgv = true;
                ((ItemViewHolder) holder).imgvProgressBar.setVisibility(View.GONE);

                ((ItemViewHolder) holder).diningMainListItemImgv.getLayoutParams().height = ((ItemViewHolder) holder).diningMainListItemDetailLy.getHeight();
                ((ItemViewHolder) holder).diningMainListItemImgv.setBackgroundColor(Color.parseColor("#EDEEEF"));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((ItemViewHolder) holder).loadedImgv = true;
                ((ItemViewHolder) holder).imgvProgressBar.setVisibility(View.GONE);
            }
        }
        );
    }

    /**
     * Puts a row back to its empty state: texts cleared, optional panels hidden, progress bar
     * shown and the old bitmap removed until the new image arrives.
     */
    public void resetItemView(RecyclerView.ViewHolder holder){
        ((ItemViewHolder) holder).txtDiningMainListItemShopNum.setText("");
        ((ItemViewHolder) holder).txtDiningMainListItemShopTel.setText("");
        ((ItemViewHolder) holder).txtDiningMainListItemShopName.setText("");
        ((ItemViewHolder) holder).txtDiningMainListItemShopType.setText("");
        ((ItemViewHolder) holder).diningMainListItemShopTelLy.setVisibility(View.GONE);
        ((ItemViewHolder) holder).diningMainListItemEatEasyLy.setVisibility(View.GONE);
        ((ItemViewHolder) holder).imgvProgressBar.setVisibility(View.VISIBLE);
        ((ItemViewHolder) holder).diningMainListItemImgv.setImageDrawable(null);
    }

    /**
     * Reads the cached headerHolder instead of the holder argument; they are the same object,
     * since only one header holder is ever made.
     */
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A rebind of the header, for example after a text search refreshes the list, would
        // otherwise leave the field without focus while the user is typing.
        if(isFocused){
            ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.requestFocus();
        }
    }

    public View.OnClickListener setWayFindingOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the fragment needs Google Play services, so without them only an error
                // dialog is shown. getParentFragment must be a BaseContainerFragment or the cast
                // fails.
                if (IGCUtility.isGooglePlayServicesAvailable(context)) {
                    ((BaseContainerFragment) diningMainFragment.getParentFragment()).replaceFragment(new QuasalixMapWayFindFragment(), true);
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.error_missing_gps_title))
                            .setMessage(context.getString(R.string.error_missing_gps_content))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        };
    }

    /**
     * Choosing type 2 resets level and text, then sends changeTypeAction(2, 0, ""). Only one
     * filter applies at a time.
     */
    public AdapterView.OnItemSelectedListener setTypeSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The resets come before the selections are read, which is why the fragment
                // receives level 0 and empty text.
                resetLevelFilterSpinner();
                resetTextFilter();
                // When the change came from the popup, the popup already shows this type, so it is
                // not written back.
                if(!isEditFromPopup) {
                    setPopupTypeFilterFromHeader(position);
                }
                // Cleared after every callback, so the flag covers only the one change the popup
                // started.
                isEditFromPopup = false;
                hideKeyboard();
                diningMainFragment.changeTypeAction(position, ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.getSelectedItemPosition(),
                        ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    public AdapterView.OnItemSelectedListener setLevelSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner reports its starting selection once it is laid out. Skipping the first
                // report keeps the header's first layout from triggering a level query. The flag
                // is never set back to true.
                if(!isFirstLoadLevelSpinner) {
                    resetTypeFilterSpinner();
                    resetTextFilter();
                    if(!isEditFromPopup) {
                        setPopupLevelFilterFromHeader(position);
                    }
                    isEditFromPopup = false;
                    hideKeyboard();
                    // After resetTypeFilterSpinner and resetTextFilter, this call always carries
                    // type 0 and empty text next to the chosen level.
                    diningMainFragment.changeLevelAction(((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.getSelectedItemPosition(), position,
                            ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.getText().toString());
                }
                isFirstLoadLevelSpinner = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    public TextWatcher setTextWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("dining Main text filter", "text changed");
                // Any edit that reaches this watcher resets both spinners, updates the popup and
                // sends textChangeAction with type 0, level 0 and the current text.
                if(!isReLoadTextFilter) {
                    resetTypeFilterSpinner();
                    resetLevelFilterSpinner();
                    if(!isEditFromPopup) {
                        setPopupTextFilterFromHeader(((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.getText().toString());
                    }
                    isEditFromPopup = false;
                    // Marks that an edit happened, so a focus loss caused by the list refreshing
                    // does not clear isFocused.
                    isTextChange = true;
                    diningMainFragment.textChangeAction(((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.getSelectedItemPosition(),
                            ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.getSelectedItemPosition(),
                            ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.getText().toString());
                }
                // Cleared after every change, so a skip lasts for one edit only.
                isReLoadTextFilter = false;
            }
        };
    }

    public View.OnFocusChangeListener setOnFocusChangeListener(){
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // If focus is lost right after an edit, isFocused stays true and isTextChange is
                // used up. A second focus loss with no edit in between clears isFocused.
                if(b == false) {
                    if (isTextChange == false) {
                        isFocused = false;
                    }else{
                        isTextChange = false;
                    }
                }else{
                    isFocused = true;
                }
            }
        };
    }

    /**
     * Called when the level or text filter changes, so picking a level returns the type to index 0
     * in both the header and the popup. The listener is removed during the change and a new one is
     * attached afterwards.
     */
    public void resetTypeFilterSpinner(){
        ((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.setOnItemSelectedListener(null);
        ((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.setSelection(0, false);
        setPopupTypeFilterFromHeader(0);
        ((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.setOnItemSelectedListener(setTypeSpinnerClickListener());
    }

    /**
     * The level version of the reset above, called from the type and text listeners.
     */
    public void resetLevelFilterSpinner(){
        ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.setOnItemSelectedListener(null);
        ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.setSelection(0, false);
        setPopupLevelFilterFromHeader(0);
        ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.setOnItemSelectedListener(setLevelSpinnerClickListener());
    }

    /**
     * TextWatcher callbacks run inside setText, so removing the watcher first stops this clear
     * from resetting the spinners and starting another text search.
     */
    public void resetTextFilter(){
        ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.removeTextChangedListener(textFilterTextWatcher);
        ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.setText("");
        setPopupTextFilterFromHeader("");
        ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.addTextChangedListener(textFilterTextWatcher);
    }

    /**
     * Builds the floating header once. Android requires requestWindowFeature before
     * setContentView, so that order must be kept. The dialog cannot be cancelled by the back key
     * or by outside taps, so only dismissHeaderPopup closes it.
     */
    public void buildPopUpHeaderView(){
        dialogHeaderFilter = new Dialog(context);
        dialogHeaderFilter.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogHeaderFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);// remove title
        dialogHeaderFilter.setContentView(popUpHeaderLayout);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the window behind it, so the
        // list keeps scrolling while the popup shows.
        dialogHeaderFilter.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogHeaderFilter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogHeaderFilter.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        dialogHeaderFilter.setCanceledOnTouchOutside(false);
        dialogHeaderFilter.setCancelable(false);

        diningMainPopupWayFindingBtn = (Button)popUpHeaderLayout.findViewById(R.id.dining_main_wayfinding_button);
        popUpHeaderBgLinearLayout = (LinearLayout)popUpHeaderLayout.findViewById(R.id.dining_main_bg_ly);
        popUpHeaderTypeFilterSpinner = (Spinner)popUpHeaderLayout.findViewById(R.id.dining_main_type_filter_spinner);
        popUpHeaderLevelFilterSpinner = (Spinner)popUpHeaderLayout.findViewById(R.id.dining_main_level_filter_spinner);
        popUpHeaderTextFilterTxt = (EditText)popUpHeaderLayout.findViewById(R.id.dining_main_text_filter_txt);
        diningMainPopupMyTicketBtn = (Button)popUpHeaderLayout.findViewById(R.id.dining_main_my_ticket_btn);
        diningMainPopupAllTicketBtn = (Button)popUpHeaderLayout.findViewById(R.id.dining_main_all_ticket_btn);

        popUpHeaderBgLinearLayout.setBackgroundResource(R.drawable.igc_app_bg_3_1);

        // The popup gets its own adapters built from the same string lists, so its indices line up
        // with the header spinners; the copying between them depends on that.
        typeFilterAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,ResourceTaker.getInstance().diningMainListTaker.getTypeFilterItem());
        levelFilterAdaper = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,ResourceTaker.getInstance().diningMainListTaker.getLevelFilterItem());
        popUpHeaderTypeFilterSpinner.setAdapter(typeFilterAdapter);
        popUpHeaderLevelFilterSpinner.setAdapter(levelFilterAdaper);

        if (ResourceTaker.getInstance().diningMainListTaker.isHvNewShop()){
            popUpHeaderTypeFilterSpinner.setSelection(1);
        }

        // Popup listeners only copy the choice into the header spinner, and the header's own
        // listener then runs the query.
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(setPopupTypeSpinnerClickListener());
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(setPopupLevelSpinnerClickListener());

        // Kept in a field so setPopupTextFilterFromHeader can remove and re-add this exact
        // watcher.
        popUptextFilterTextWatcher = popUpTextWatcher();
        popUpHeaderTextFilterTxt.addTextChangedListener(popUptextFilterTextWatcher);

        diningMainPopupWayFindingBtn.setOnClickListener(setWayFindingOnClickListener());
        diningMainPopupMyTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diningMainFragment.goToMyTicket();
            }
        });
        diningMainPopupAllTicketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diningMainFragment.goToAllTicket();
            }
        });
    }

    /**
     * Places the dialog's top edge level with the list's top edge. For example, a list at screen y
     * 250 with a status bar height of 75 gives a window y of 175.
     */
    public void showHeaderPopup(){
        int[] location = new int[2];
        mRecyclerView.getLocationOnScreen(location);

        wmlp.gravity = Gravity.TOP;
        wmlp.x = 0;
        wmlp.y = location[1] - IGCUtility.getStatusBarHeight(diningMainFragment.getActivity());

        // ADJUST_NOTHING keeps the keyboard from resizing or panning the activity under the popup
        // while it shows; dismissHeaderPopup switches back to ADJUST_PAN.
        diningMainFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialogHeaderFilter.show();
        // Plays a 300 ms DropOut animation on the popup's content each time it is shown.
        YoYo.with(Techniques.DropOut).duration(300).playOn(popUpHeaderLayout);

        isShowPopup = true;
    }

    /**
     * Runs on every downward scroll event, whether or not the popup is showing. It hides the
     * keyboard and restores the activity's soft-input mode before closing the dialog.
     */
    public void dismissHeaderPopup(){
        hideKeyboard();
        diningMainFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogHeaderFilter.dismiss();
        // Clearing the flag lets the next upward scroll past the top rows show the popup again.
        isShowPopup = false;
    }

    /**
     * Popup type listener: it only moves the header spinner to the chosen type, and the header's
     * own listener runs the search and resets the other filters.
     */
    public AdapterView.OnItemSelectedListener setPopupTypeSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // If the header already has this position (for example, both at 2), the callback
                // is ignored. This stops copies from looping and also drops the popup's own
                // first-layout report when it matches.
                if (((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.getSelectedItemPosition() == position) {
                    return;
                }
                // Set before the header spinner moves, so the header listener knows not to copy
                // the value back into the popup.
                isEditFromPopup = true;
                ((HeaderViewHolder) headerHolder).diningMainTypeFilterSpinner.setSelection(position, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    public AdapterView.OnItemSelectedListener setPopupLevelSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same equality guard as the type listener, applied to the level spinners.
                if (((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.getSelectedItemPosition() == position) {
                    return;
                }
                isEditFromPopup = true;
                ((HeaderViewHolder) headerHolder).diningMainLevelFilterSpinner.setSelection(position, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Every popup edit copies the whole popup text into the header field, whose watcher then
     * resets the spinners and runs the text search.
     */
    public TextWatcher popUpTextWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set before setText, because the header watcher runs inside that call and must
                // not copy the text back.
                isEditFromPopup = true;
                ((HeaderViewHolder) headerHolder).diningMainTextFilterTxt.setText(popUpHeaderTextFilterTxt.getText().toString());
            }
        };
    }

    /**
     * Copies a header type choice into the popup with the popup listener removed. If a callback
     * still arrives, the equality check against the header ignores it.
     */
    public void setPopupTypeFilterFromHeader(int index){
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(null);
        popUpHeaderTypeFilterSpinner.setSelection(index, false);
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(setPopupTypeSpinnerClickListener());
    }

    /**
     * Level version of the copy above, with the same equality guard in the popup listener.
     */
    public void setPopupLevelFilterFromHeader(int index){
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(null);
        popUpHeaderLevelFilterSpinner.setSelection(index, false);
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(setPopupLevelSpinnerClickListener());
    }

    /**
     * Removing the popup watcher around setText stops this copy from being sent back to the header
     * field.
     */
    public void setPopupTextFilterFromHeader(String s){
        popUpHeaderTextFilterTxt.removeTextChangedListener(popUptextFilterTextWatcher);
        popUpHeaderTextFilterTxt.setText(s);
        popUpHeaderTextFilterTxt.addTextChangedListener(popUptextFilterTextWatcher);
    }

    /**
     * Does nothing when no view in the activity has focus, since getCurrentFocus() returns null then.
     */
    public void hideKeyboard(){
        IGCUtility.hideSoftKeyboard(diningMainFragment.getActivity());
    }
}
