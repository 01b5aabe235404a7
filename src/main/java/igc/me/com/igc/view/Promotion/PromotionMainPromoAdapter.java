/*
 * Supplies promotion rows to a RecyclerView: each row shows a topic, details and a small poster
 * chosen by the app's current language. The poster loads asynchronously while a progress bar
 * shows. The constructor attaches a scroll listener that posts a call to the registered load-more
 * listener whenever the last visible row is the last item. Nothing is requested until
 * setOnLoadMoreListener is called. The adapter reads the caller's list directly, so rows reflect
 * changes made to that list. A row click sends its adapter position to the fragment.
 */
package igc.me.com.igc.view.Promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.PromotionMainPromoObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.OnLoadMoreListener;

import java.util.ArrayList;

public class PromotionMainPromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final LinearLayoutManager linearLayoutManager;
    private Context context;
    private PromotionMainFragment promotionMainFragment;
    private ArrayList<PromotionMainPromoObject> promotionMainPromoList;
    private int intLastVisibleItem;
    private int totalListItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView mRecyclerView;
    private LayoutInflater mLayoutInflater;
    private RecyclerView.ViewHolder holder;
    private View view;
    private DisplayImageOptions options;

    public PromotionMainPromoAdapter(Context context, ArrayList<PromotionMainPromoObject> promotionMainPromoList, RecyclerView recyclerView, PromotionMainFragment promotionMainFragment){
        this.context = context;
        this.promotionMainFragment = promotionMainFragment;
        this.promotionMainPromoList = promotionMainPromoList;
        mRecyclerView = recyclerView;
        // The list's layout manager must be set before this adapter is built. If none is set this
        // is null and the scroll check is skipped; any type other than LinearLayoutManager fails
        // the cast here.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        mLayoutInflater = LayoutInflater.from(context);
        // Keeps decoded posters in memory so rows scrolled back into view show without loading
        // again.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).build();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(linearLayoutManager != null){
                    totalListItemCount = linearLayoutManager.getItemCount();
                    // With 20 items the last position is 19, so 20 <= 19 + 1 asks for more. The
                    // check repeats on every scroll event while the end is visible, so the
                    // listener can be called more than once before new items arrive.
                    intLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Reached the end of the list: ask for more items
                    if(totalListItemCount <= (intLastVisibleItem+1)){
                        // Stays inert until setOnLoadMoreListener supplies a listener.
                        if(onLoadMoreListener != null){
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

            }
        });

    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          // Passing the parent gives the row its layout params, while attachToRoot false leaves
          // attaching to the RecyclerView. viewType is ignored because every row uses this one
          // layout.
          view = mLayoutInflater.inflate(R.layout.promotion_main_promo_list_item, parent, false);
            // The view and holder fields are overwritten on each call; only the returned holder
            // matters.
            holder = new PromotionMainPromoViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A recycled holder still shows the previous item's text and image. Clearing first keeps
        // stale content from flashing while the new poster loads.
        resetItemView(holder);
        PromotionMainPromoObject promotionMainPromoObject =  promotionMainPromoList.get(position);
        String imgUrl;

        // Any language other than English or the traditional-Chinese setting falls to the
        // simplified-Chinese fields.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            ((PromotionMainPromoViewHolder)holder).txtPromoTopic.setText(promotionMainPromoObject.en_topic);
            ((PromotionMainPromoViewHolder)holder).txtPromoDetails.setText(promotionMainPromoObject.en_details);
            imgUrl = IGCUtility.getDisplayPath(promotionMainPromoObject.en_sm_imgUrl);
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            ((PromotionMainPromoViewHolder)holder).txtPromoTopic.setText(promotionMainPromoObject.tCh_topic);
            ((PromotionMainPromoViewHolder)holder).txtPromoDetails.setText(promotionMainPromoObject.tCh_details);
            imgUrl = IGCUtility.getDisplayPath(promotionMainPromoObject.tCh_sm_imgUrl);
        }else{
            ((PromotionMainPromoViewHolder)holder).txtPromoTopic.setText(promotionMainPromoObject.sCh_topic);
            ((PromotionMainPromoViewHolder)holder).txtPromoDetails.setText(promotionMainPromoObject.sCh_details);
            imgUrl = IGCUtility.getDisplayPath(promotionMainPromoObject.sCh_sm_imgUrl);
        }

        // Both the failure and success callbacks hide the progress bar, so it disappears however
        // loading ends. The callbacks use the holder passed to this bind call.
        ImageLoader.getInstance().displayImage(imgUrl, ((PromotionMainPromoViewHolder)holder).imgvPromoPoster, options, new SimpleImageLoadingListener() {
            // Nothing to do here, since resetItemView already made the progress bar visible.
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((PromotionMainPromoViewHolder)holder).loadedImgv = true;
                ((PromotionMainPromoViewHolder)holder).imgvProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((PromotionMainPromoViewHolder)holder).loadedImgv = true;
                ((PromotionMainPromoViewHolder)holder).imgvProgressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public int getItemCount() {
        return promotionMainPromoList.size();
    }

    /**
     * Casts without checking, so it only works with holders created by onCreateViewHolder, which
     * are the only kind this adapter makes.
     */
    public void resetItemView(RecyclerView.ViewHolder holder){
        ((PromotionMainPromoViewHolder)holder).txtPromoTopic.setText("");
        ((PromotionMainPromoViewHolder)holder).txtPromoDetails.setText("");
        ((PromotionMainPromoViewHolder) holder).imgvProgressBar.setVisibility(View.VISIBLE);
        ((PromotionMainPromoViewHolder) holder).imgvPromoPoster.setImageBitmap(null);
    }

    /**
     * Being an inner class lets the click handler reach the adapter's RecyclerView and fragment.
     */
    public class PromotionMainPromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @Nullable
        @Bind(R.id.promotion_main_promo_topic)
        TextView txtPromoTopic;

        @Nullable
        @Bind(R.id.promotion_main_promo_details)
        TextView txtPromoDetails;

        @Nullable
        @Bind(R.id.promotion_main_promo_imgv)
        ImageView imgvPromoPoster;

        @Nullable
        @Bind(R.id.promotion_main_promo_img_progressbar)
        ProgressBar imgvProgressBar;

        @Nullable
        @Bind(R.id.promotion_main_promo_detail_ly)
        RelativeLayout promoDetailLy;

        @Nullable
        @Bind(R.id.promotion_main_promo_imgv_ly)
        RelativeLayout promoImgvLy;

        /**
         * Set to true when the poster finishes loading or fails. resetItemView does not set it
         * back to false.
         */
        boolean loadedImgv = false;


        public PromotionMainPromoViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from this row's view before the click listener is
            // attached.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Returns -1 when the row is being removed or its position is pending a layout update.
            // The check below ignores such clicks.
            int itemPosition = mRecyclerView.getChildAdapterPosition(v);

            Log.i("clicked", String.valueOf(itemPosition));

            if(itemPosition >= 0) {
                promotionMainFragment.goToPromotionPromoDetail(itemPosition);
            }
        }
    }

}
