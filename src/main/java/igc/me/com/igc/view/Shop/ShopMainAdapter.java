/*
 * Shows a scrolling list of shops with a filter header (type spinner, level spinner, text box,
 * way-finding button) at position 0. It also keeps a floating copy of that header in a non-modal
 * Dialog, which drops in when the user scrolls up past the third row and closes when the user
 * scrolls down. Changing any one filter resets the other two and calls the matching action on
 * ShopMainFragment. In-list header changes are pushed to the popup with its listeners detached.
 * Popup changes set isEditFromPopup and drive the in-list controls, so the header's listeners run
 * the filter without echoing back. Reaching the last row asks the OnLoadMoreListener for more on
 * the next frame, and each row shows its name, type and image in the current language.
 */
package igc.me.com.igc.view.Shop;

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

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.ShopMainListObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.OnLoadMoreListener;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.Map.QuasalixMapWayFindFragment;

import java.util.ArrayList;

public class ShopMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position 0 is the only header position; every other position is an item (see
     * getItemViewType).
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Adapter position and list index are the same number, so index 0 is the header's slot and
     * shop rows are read from index 1 to size-1.
     */
    private ArrayList<ShopMainListObject> shopMainList;
    private ShopMainFragment shopMainFragment;
    private Context context;
    private DisplayImageOptions options;

    private View view;
    /**
     * headerHolder is created once and reused, and every filter method casts it. Those methods
     * must therefore not run before the header row has been created.
     */
    private RecyclerView.ViewHolder headerHolder, itemHolder;
    private ArrayAdapter<String> typeFilterAdapter, levelFilterAdaper;
    /**
     * An Android Spinner reports its initial selection through onItemSelected. This flag makes the
     * level listener ignore that first call and then clears it.
     */
    private boolean isFirstLoadLevelSpinner = true;
    private TextWatcher textFilterTextWatcher;
    /**
     * When true, the next afterTextChanged on the header text box is ignored and the flag is
     * cleared.
     */
    private boolean isReLoadTextFilter = false;
    /**
     * Tracks whether the header's text box holds focus, so bindHeaderViewHolder can give focus
     * back after the header is rebound.
     */
    private boolean isFocused = false;
    /**
     * Set after each handled text change. The next focus loss then consumes it instead of clearing
     * isFocused, so focus is restored on the following bind.
     */
    private boolean isTextChange = false;
    /**
     * Keeps upward scrolling from re-showing the popup while it is already shown.
     */
    private boolean isShowPopup = false;

    private int totalListItemCount;
    private int intLastVisibleItem;

    private RecyclerView mRecyclerView;
    private LayoutInflater mLayoutInflater;
    private LayoutInflater layoutInflater;
    private View popUpHeaderLayout;
    private Dialog dialogHeaderFilter;
    private LinearLayout popUpHeaderBgLinearLayout;
    private Spinner popUpHeaderTypeFilterSpinner, popUpHeaderLevelFilterSpinner;
    private EditText popUpHeaderTextFilterTxt;
    private Button popUpHeaderWayFindingBtn;
    /**
     * Attributes of the popup dialog's window, captured once. showHeaderPopup sets gravity and
     * position on them before each show.
     */
    private WindowManager.LayoutParams wmlp;
    private TextWatcher popUptextFilterTextWatcher;
    /**
     * Set by the popup's listeners just before they change an in-list control. The in-list
     * listener then skips copying the change back to the popup and clears the flag.
     */
    private boolean isEditFromPopup = false;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the scroll logic casts to
     * it. The popup dialog is built here, before any row exists.
     */
    public ShopMainAdapter(Context context, ArrayList<ShopMainListObject> mShopMainList, RecyclerView recyclerView, ShopMainFragment fragment) {
        this.context = context;
        this.shopMainFragment = fragment;
        this.shopMainList = mShopMainList;
        this.mRecyclerView = recyclerView;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        mLayoutInflater = LayoutInflater.from(context);

        // The field starts null, so this branch always runs once per adapter.
        if(dialogHeaderFilter == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A second, separate copy of the header layout is inflated for the popup. Its controls
            // are distinct views from the in-list header's.
            popUpHeaderLayout = layoutInflater.inflate(R.layout.shop_main_list_header, null);
            buildPopUpHeaderView();
            // This relies on buildPopUpHeaderView having just created dialogHeaderFilter.
            wmlp = dialogHeaderFilter.getWindow().getAttributes();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    totalListItemCount = linearLayoutManager.getItemCount();
                    intLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and last visible position 19, 20 <= 20 is true and
                    // more are requested. This repeats on every scroll event while the last row
                    // stays visible.
                    if (totalListItemCount <= (intLastVisibleItem + 1)) {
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

                // Any downward movement hides the popup.
                if (dy > 0) {
                    System.out.println("Scrolled Downwards");
                    dismissHeaderPopup();
                } else if (dy < 0) {
                    if(!isShowPopup) {
                        System.out.println("Scrolled Upwards");
                        // Example: a first visible position of 3 means the header and rows 1 and 2
                        // have scrolled off, so the popup copy of the header is shown.
                        if (linearLayoutManager.findFirstVisibleItemPosition() > 2) {
                            showHeaderPopup();
                        }
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder hh = null;

        // Later header requests inflate a new layout but get back the first holder, so
        // headerHolder stays the one place all filter code reads from.
        if (viewType == TYPE_HEADER) {
            view = mLayoutInflater.inflate(R.layout.shop_main_list_header, parent, false);
            if(headerHolder == null) {
                headerHolder = new HeaderViewHolder(view);
            }
            hh = headerHolder;
        } else if (viewType == TYPE_ITEM) {
            view = mLayoutInflater.inflate(R.layout.shop_main_list_item, parent, false);
            itemHolder = new ItemViewHolder(view);
            hh = itemHolder;
        } else {
            hh = itemHolder;
        }

        return hh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder(holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder(holder, position);

        }
    }

    @Override
    public int getItemCount() {
        return shopMainList.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    /**
     * Resets the recycled row, then fills shop number, phone, name, type and image from
     * shopMainList at the same position index.
     */
    public void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so clearing first keeps the previous shop's text, phone line or
        // image from showing on this row.
        resetItemView(holder);

        ShopMainListObject shopMainListObject = shopMainList.get(position);

        ((ItemViewHolder) (holder)).txtShopMainListItemShopNum.setText(shopMainListObject.shopNum);

        // The phone line is shown only when shopTel is non-null and non-empty; in every other case
        // it stays hidden.
        if(shopMainListObject.shopTel != null) {
            if (!shopMainListObject.shopTel.isEmpty()) {
                ((ItemViewHolder) (holder)).shopMainListItemShopTelLy.setVisibility(View.VISIBLE);
                ((ItemViewHolder) (holder)).txtShopMainListItemShopTel.setText(shopMainListObject.shopTel);
            } else {
                ((ItemViewHolder) (holder)).shopMainListItemShopTelLy.setVisibility(View.GONE);
            }
        }else{
            ((ItemViewHolder) (holder)).shopMainListItemShopTelLy.setVisibility(View.GONE);
        }

        // English and traditional Chinese are matched explicitly. Any other language value falls
        // through to the simplified Chinese fields.
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            ((ItemViewHolder) (holder)).txtShopMainListItemShopName.setText(shopMainListObject.en_shopName);
            ((ItemViewHolder) (holder)).txtShopMainListItemShopType.setText(shopMainListObject.en_shopType);
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            ((ItemViewHolder) (holder)).txtShopMainListItemShopName.setText(shopMainListObject.tCh_shopName);
            ((ItemViewHolder) (holder)).txtShopMainListItemShopType.setText(shopMainListObject.tCh_shopType);
        }else{
            ((ItemViewHolder) (holder)).txtShopMainListItemShopName.setText(shopMainListObject.sCh_shopName);
            ((ItemViewHolder) (holder)).txtShopMainListItemShopType.setText(shopMainListObject.sCh_shopType);
        }

        String imgUrl;

        // The image URL follows the same three-way language choice as the name and type.
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            imgUrl = shopMainListObject.en_imgUrl;
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            imgUrl = shopMainListObject.tCh_imgUrl;
        }else{
            imgUrl = shopMainListObject.sCh_imgUrl;
        }

        imgUrl = IGCUtility.getDisplayPath(imgUrl);

        // The progress bar, made visible by resetItemView, is hidden by either callback below,
        // whether the load succeeds or fails.
        ImageLoader.getInstance().displayImage(imgUrl, ((ItemViewHolder) (holder)).shopMainListItemImgv, IGCUtility.getPassOption("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ItemViewHolder) (holder)).loadedImgv = true;
                ((ItemViewHolder) (holder)).imgvProgressBar.setVisibility(View.GONE);
                ((ItemViewHolder) (holder)).shopMainListItemImgv.getLayoutParams().height = ((ItemViewHolder) (holder)).shopMainListItemDetailLy.getHeight();
                ((ItemViewHolder) (holder)).shopMainListItemImgv.setBackgroundColor(Color.parseColor("#EDEEEF"));

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((ItemViewHolder) (holder)).loadedImgv = true;
                ((ItemViewHolder) (holder)).imgvProgressBar.setVisibility(View.GONE);

            }
        });
    }

    /**
     * One shop row. A tap opens the details for that row's adapter position.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Nullable
        @Bind(R.id.shopMainListItemDetailLy)
        LinearLayout shopMainListItemDetailLy;
        @Nullable
        @Bind(R.id.shopMainListItemShopName)
        TextView txtShopMainListItemShopName;
        @Nullable
        @Bind(R.id.shopMainListItemShopType)
        TextView txtShopMainListItemShopType;
        @Nullable
        @Bind(R.id.shopMainListItemShopTelLy)
        LinearLayout shopMainListItemShopTelLy;
        @Nullable
        @Bind(R.id.shopMainListItemShopTel)
        TextView txtShopMainListItemShopTel;
        @Nullable
        @Bind(R.id.shopMainListItemShopNum)
        TextView txtShopMainListItemShopNum;
        @Nullable
        @Bind(R.id.shopMainListItemImgv)
        ImageView shopMainListItemImgv;
        @Nullable
        @Bind(R.id.shop_main_imgv_progressbar)
        ProgressBar imgvProgressBar;

        boolean loadedImgv = false;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder before the click listener is
            // attached.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int itemPosition = getAdapterPosition();
            Log.i("clicked", String.valueOf(itemPosition));
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or laid
            // out again, so such taps are dropped.
            if(itemPosition >= 0){
                shopMainFragment.goToShopDetails(itemPosition);
            }
        }
    }

    /**
     * Returns a row to its empty state: blank texts, phone line hidden, spinner showing, no image.
     */
    public void resetItemView(RecyclerView.ViewHolder holder){
        ((ItemViewHolder) (holder)).txtShopMainListItemShopNum.setText("");
        ((ItemViewHolder) (holder)).txtShopMainListItemShopTel.setText("");
        ((ItemViewHolder) (holder)).txtShopMainListItemShopName.setText("");
        ((ItemViewHolder) (holder)).txtShopMainListItemShopType.setText("");
        ((ItemViewHolder) (holder)).shopMainListItemShopTelLy.setVisibility(View.GONE);
        ((ItemViewHolder) (holder)).imgvProgressBar.setVisibility(View.VISIBLE);
        ((ItemViewHolder) (holder)).shopMainListItemImgv.setImageDrawable(null);
    }

    /**
     * Header holder. It wires all header listeners and fills both spinners from ResourceTaker's
     * filter items.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.shop_main_type_filter_spinner)
        Spinner shopMainTypeFilterSpinner;
        @Bind(R.id.shop_main_level_filter_spinner)
        Spinner shopMainLevelFilterSpinner;
        @Bind(R.id.shop_main_text_filter_txt)
        EditText shopMainTextFilterTxt;
        @Bind(R.id.shop_main_wayfinding_button)
        Button wayFinding;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            ButterKnife.bind(this, headerView);

            // Kept in a field so resetTextFilter can remove and re-add this exact watcher object.
            textFilterTextWatcher = setTextWatcher();

            wayFinding.setOnClickListener(setWayFindingOnClickListener());
            shopMainTextFilterTxt.addTextChangedListener(textFilterTextWatcher);
            shopMainTypeFilterSpinner.setOnItemSelectedListener(setTypeSpinnerClickListener());
            shopMainLevelFilterSpinner.setOnItemSelectedListener(setLevelSpinnerClickListener());
            shopMainTextFilterTxt.setOnFocusChangeListener(setOnFocusChangeListener());

            // Replaces the adapters stored by buildPopUpHeaderView. Each spinner keeps its own
            // adapter, so the popup is unaffected.
            typeFilterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ResourceTaker.getInstance().shopMainListTaker.getTypeFilterItem());
            shopMainTypeFilterSpinner.setAdapter(typeFilterAdapter);

            levelFilterAdaper = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ResourceTaker.getInstance().shopMainListTaker.getLevelFilterItem());
            shopMainLevelFilterSpinner.setAdapter(levelFilterAdaper);

            // Header and popup both preselect type index 1 under the same isHvNewShop condition,
            // so the two start in step.
            if(ResourceTaker.getInstance().shopMainListTaker.isHvNewShop()) {
                shopMainTypeFilterSpinner.setSelection(1);
            }
        }
    }

    /**
     * One listener factory used by both the in-list and the popup way-finding buttons.
     * ShopMainFragment's parent must be a BaseContainerFragment for the cast to work.
     */
    public View.OnClickListener setWayFindingOnClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IGCUtility.isGooglePlayServicesAvailable(context)) {
                    ((BaseContainerFragment) shopMainFragment.getParentFragment()).replaceFragment(new QuasalixMapWayFindFragment(), true);
                } else {
                    // Without Google Play services, the user gets an error dialog instead of the
                    // map.
                    new AlertDialog.Builder(context).setTitle(context.getString(R.string.error_missing_gps_title)).setMessage(context.getString(R.string.error_missing_gps_content)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        };
    }

    /**
     * Type selection clears level and text before querying. The action therefore receives
     * (position, 0, ""); for example, choosing type 2 sends (2, 0, "").
     */
    public AdapterView.OnItemSelectedListener setTypeSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                resetLevelFilterSpinner();
                resetTextFilter();
                if(!isEditFromPopup){
                    // This mirrors to the popup only when the change started in the in-list
                    // header. A change that came from the popup is already shown there.
                    setPopupTypeFilterFromHeader(position);
                }
                isEditFromPopup = false;
                hideKeyboard();

                shopMainFragment.changeTypeAction(position, ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.getSelectedItemPosition(), ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Same flow as the type listener but for level. The type is reset first, so the action
     * receives (0, position, "").
     */
    public AdapterView.OnItemSelectedListener setLevelSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                if(!isFirstLoadLevelSpinner){
                    resetTypeFilterSpinner();
                    resetTextFilter();
                    if(!isEditFromPopup){
                        setPopupLevelFilterFromHeader(position);
                    }
                    isEditFromPopup = false;
                    hideKeyboard();
                    shopMainFragment.changeLevelAction(((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.getSelectedItemPosition(), position, ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.getText().toString());

                }

                // Cleared after every call, so only the first selection event is ignored.
                isFirstLoadLevelSpinner = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Typing in the header text box resets both spinners to index 0. It then sends (0, 0, text) to
     * textChangeAction.
     */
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
                Log.i("shop Main text filter", "text changed");
                if(!isReLoadTextFilter){
                    resetTypeFilterSpinner();
                    resetLevelFilterSpinner();
                    if(!isEditFromPopup){
                        setPopupTextFilterFromHeader(((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.getText().toString());
                    }
                    isEditFromPopup = false;
                    isTextChange = true;
                    shopMainFragment.textChangeAction(((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.getSelectedItemPosition(), ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.getSelectedItemPosition(), ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.getText().toString());
                }
                // Any suppression set by isReLoadTextFilter lasts for one text change only.
                isReLoadTextFilter = false;
            }
        };
    }

    public View.OnFocusChangeListener setOnFocusChangeListener(){
        return new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus right after a handled text change keeps isFocused true. A focus
                // loss with no text change marks the box as unfocused.
                if(hasFocus == false) {
                    if (!isTextChange) {
                        isFocused = false;
                    } else {
                        isTextChange = false;
                    }
                } else {
                    isFocused = true;
                }
            }
        };
    }

    /**
     * Requests focus on the header text box again after rebinding when it was last marked focused.
     */
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position){
        if(isFocused){
            ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.requestFocus();
        }
    }

    /**
     * With the listener detached, the reset to index 0 has no handler to start a type query. A
     * fresh listener is attached afterwards, and the popup copy is set to 0 as well.
     */
    public void resetTypeFilterSpinner(){
        ((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.setOnItemSelectedListener(null);
        ((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.setSelection(0, false);
        setPopupTypeFilterFromHeader(0);
        ((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.setOnItemSelectedListener(setTypeSpinnerClickListener());
    }

    /**
     * The same detach, reset, mirror and reattach sequence as the type reset, applied to the level
     * spinner.
     */
    public void resetLevelFilterSpinner(){
        ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.setOnItemSelectedListener(null);
        ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.setSelection(0, false);
        setPopupLevelFilterFromHeader(0);
        ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.setOnItemSelectedListener(setLevelSpinnerClickListener());
    }

    /**
     * Removing the stored watcher keeps the clear from running textChangeAction. The same object
     * is added back afterwards.
     */
    public void resetTextFilter(){
        ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.removeTextChangedListener(textFilterTextWatcher);
        ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.setText("");
        setPopupTextFilterFromHeader("");
        ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.addTextChangedListener(textFilterTextWatcher);
    }

    /**
     * Builds the floating header. FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the
     * list behind it. Clearing FLAG_DIM_BEHIND leaves that list undimmed.
     */
    public void buildPopUpHeaderView(){
        dialogHeaderFilter = new Dialog(context);
        dialogHeaderFilter.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogHeaderFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHeaderFilter.setContentView(popUpHeaderLayout);
        dialogHeaderFilter.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogHeaderFilter.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogHeaderFilter.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Neither the back key nor an outside touch closes the popup; only dismissHeaderPopup
        // does.
        dialogHeaderFilter.setCanceledOnTouchOutside(false);
        dialogHeaderFilter.setCancelable(false);

        // Same ids as the in-list header, looked up in the popup's own inflated copy.
        popUpHeaderWayFindingBtn = (Button) popUpHeaderLayout.findViewById(R.id.shop_main_wayfinding_button);
        popUpHeaderBgLinearLayout = (LinearLayout) popUpHeaderLayout.findViewById(R.id.shop_main_bg_ly);
        popUpHeaderTypeFilterSpinner = (Spinner) popUpHeaderLayout.findViewById(R.id.shop_main_type_filter_spinner);
        popUpHeaderLevelFilterSpinner = (Spinner) popUpHeaderLayout.findViewById(R.id.shop_main_level_filter_spinner);
        popUpHeaderTextFilterTxt = (EditText) popUpHeaderLayout.findViewById(R.id.shop_main_text_filter_txt);

        popUpHeaderBgLinearLayout.setBackgroundResource(R.drawable.igc_app_bg_3_1);

        typeFilterAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ResourceTaker.getInstance().shopMainListTaker.getTypeFilterItem());
        levelFilterAdaper = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ResourceTaker.getInstance().shopMainListTaker.getLevelFilterItem());

        popUpHeaderTypeFilterSpinner.setAdapter(typeFilterAdapter);
        popUpHeaderLevelFilterSpinner.setAdapter(levelFilterAdaper);

        if(ResourceTaker.getInstance().shopMainListTaker.isHvNewShop()) {
            popUpHeaderTypeFilterSpinner.setSelection(1);
        }

        // Popup listeners only forward to the in-list controls, which do the actual filtering.
        popUpHeaderWayFindingBtn.setOnClickListener(setWayFindingOnClickListener());
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(setPopupTypeSpinnerClickListener());
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(setPopupLevelSpinnerClickListener());
        popUptextFilterTextWatcher = popUpTextWatcher();
        popUpHeaderTextFilterTxt.addTextChangedListener(popUptextFilterTextWatcher);
    }

    /**
     * Example: if the list's top is at screen y 300 and the status bar is 75 tall, the popup is
     * placed at y 225 from the top.
     */
    public void showHeaderPopup(){
        int viewlocation[] = new int[2];
        mRecyclerView.getLocationOnScreen(viewlocation);

        wmlp.gravity = Gravity.TOP;
        wmlp.x = 0;
        wmlp.y = viewlocation[1] - IGCUtility.getStatusBarHeight(shopMainFragment.getActivity());
        // The activity stops resizing or panning for the keyboard while the popup floats over the
        // list.
        shopMainFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        dialogHeaderFilter.show();
        YoYo.with(Techniques.DropOut).duration(300).playOn(popUpHeaderLayout);

        isShowPopup = true;
    }

    /**
     * Hides the keyboard and restores the activity's pan-and-hidden input mode before closing the
     * dialog.
     */
    public void dismissHeaderPopup() {
        hideKeyboard();
        shopMainFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogHeaderFilter.dismiss();
        isShowPopup = false;
    }

    public AdapterView.OnItemSelectedListener setPopupTypeSpinnerClickListener(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips when the in-list spinner already shows this position. Initial selection
                // events and mirrored values therefore change nothing.
                if (((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.getSelectedItemPosition() == position) {
                    return;
                }
                // Must be set before setSelection so the in-list listener sees it and does not
                // copy the value back.
                isEditFromPopup = true;
                ((HeaderViewHolder) (headerHolder)).shopMainTypeFilterSpinner.setSelection(position, false);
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
                // Same guard as the popup type listener, for the level spinner.
                if (((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.getSelectedItemPosition() == position) {
                    return;
                }
                isEditFromPopup = true;
                ((HeaderViewHolder) (headerHolder)).shopMainLevelFilterSpinner.setSelection(position, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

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
                // Each popup edit copies the whole popup text into the in-list box. That box's
                // watcher then runs the query and clears the flag.
                isEditFromPopup = true;
                ((HeaderViewHolder) (headerHolder)).shopMainTextFilterTxt.setText(popUpHeaderTextFilterTxt.getText().toString());
            }
        };
    }

    /**
     * The listener is detached while the header's value is copied in, so the copy is not sent back
     * to the in-list spinner.
     */
    public void setPopupTypeFilterFromHeader(int index){
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(null);
        popUpHeaderTypeFilterSpinner.setSelection(index, false);
        popUpHeaderTypeFilterSpinner.setOnItemSelectedListener(setPopupTypeSpinnerClickListener());
    }

    /**
     * Same detach, set and reattach sequence as setPopupTypeFilterFromHeader, for the level
     * spinner.
     */
    public void setPopupLevelFilterFromHeader(int index){
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(null);
        popUpHeaderLevelFilterSpinner.setSelection(index, false);
        popUpHeaderLevelFilterSpinner.setOnItemSelectedListener(setPopupLevelSpinnerClickListener());
    }

    /**
     * Removing popUptextFilterTextWatcher keeps this copy from being written back into the in-list
     * text box.
     */
    public void setPopupTextFilterFromHeader(String s){
        popUpHeaderTextFilterTxt.removeTextChangedListener(popUptextFilterTextWatcher);
        popUpHeaderTextFilterTxt.setText(s);
        popUpHeaderTextFilterTxt.addTextChangedListener(popUptextFilterTextWatcher);
    }

    /**
     * Hides the soft keyboard of the activity that holds ShopMainFragment.
     */
    public void hideKeyboard(){
        IGCUtility.hideSoftKeyboard(shopMainFragment.getActivity());
    }
}
