/*
 * Feeds the discount rows of the promotion screen into a RecyclerView and pages them in. The
 * constructor takes the fragment's shown list, which the adapter reads but never changes, and
 * hooks a scroll listener that posts a call to the load-more listener once the last row is
 * visible; the fragment then appends rows and notifies the adapter. Each bind fills the row's text
 * and poster for the current language and hides the row's spinner when the image load ends. A tap
 * on a row hands its position back to the fragment, which opens the detail screen.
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
import igc.me.com.igc.bean.PromotionMainDiscountObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.OnLoadMoreListener;

import java.util.ArrayList;

public class PromotionMainDiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Built once in the constructor and shared by every image request, with decoded posters cached
	 * in memory.
	 */
	private DisplayImageOptions options;

	private RecyclerView mRecyclerView;
	private LayoutInflater mLayoutInflater;
	private Context context;

	private View view;
	private RecyclerView.ViewHolder holder;
	private PromotionMainFragment promotionMainFragment;

	private ArrayList<PromotionMainDiscountObject> promotionMainDiscountList;

	/**
	 * Null until setOnLoadMoreListener is called, so scrolling to the end before then requests
	 * nothing.
	 */
	private OnLoadMoreListener onLoadMoreListener;
	private int totalListItemCount;
	private int intLastVisibleItem;

	public PromotionMainDiscountAdapter(Context context , ArrayList<PromotionMainDiscountObject> promotionMainDiscountList, RecyclerView recyclerView, PromotionMainFragment promotionMainFragment) {
		this.context = context;
		this.promotionMainFragment = promotionMainFragment;
		this.promotionMainDiscountList = promotionMainDiscountList;
		mRecyclerView = recyclerView;

		// The fragment sets the layout manager before it builds the adapter; set after, this would
		// be null and the paging check would never run.
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		mLayoutInflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (linearLayoutManager != null) {
					// Example: with 10 rows and row 9 the last visible, 10 <= 9+1 holds and a page
					// is requested; with no rows the position is -1 and 0 <= 0 also holds. The
					// check runs on each scroll event, so while the end stays in view every event
					// asks again.
					totalListItemCount = linearLayoutManager.getItemCount();
					intLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					// last item visible: ask for the next page
					if (totalListItemCount <= (intLastVisibleItem+1)) {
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
			}
		});
	}

	public void setOnLoadMoreListener (OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated without attaching to the parent, because RecyclerView adds it
		// itself.
		view = mLayoutInflater.inflate(R.layout.promotion_main_discount_list_litem, parent, false);
		holder = new PromotionMainDiscountViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Holders are reused, so the previous row's text and poster are cleared and its spinner
		// shown again before the new item's data goes in.
		resetItemView(holder);
		final PromotionMainDiscountObject itemData = promotionMainDiscountList.get(position);
		String imgUrl;
		// EN_LANGUAGE uses the en_ fields, T_CH_LANGUAGE the tCh_ fields, and any other language
		// falls to the sCh_ fields; the language is read on each bind, so a change shows on the
		// next rebind.
		if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
			((PromotionMainDiscountViewHolder)holder).txtDiscountTopic.setText(itemData.en_topic);
			((PromotionMainDiscountViewHolder)holder).txtDiscountDetails.setText(itemData.en_details);
			imgUrl = IGCUtility.getDisplayPath(itemData.en_sm_imgUrl);
		}else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
			((PromotionMainDiscountViewHolder)holder).txtDiscountTopic.setText(itemData.tCh_topic);
			((PromotionMainDiscountViewHolder)holder).txtDiscountDetails.setText(itemData.tCh_details);
			imgUrl = IGCUtility.getDisplayPath(itemData.tCh_sm_imgUrl);
		}else{
			((PromotionMainDiscountViewHolder)holder).txtDiscountTopic.setText(itemData.sCh_topic);
			((PromotionMainDiscountViewHolder)holder).txtDiscountDetails.setText(itemData.sCh_details);
			imgUrl = IGCUtility.getDisplayPath(itemData.sCh_sm_imgUrl);
		}

		// Both the failure and completion callbacks hide the spinner, so it does not stay up once
		// a load ends, whichever way it ends.
		ImageLoader.getInstance().displayImage(imgUrl, ((PromotionMainDiscountViewHolder)holder).imgvDiscountPoster, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((PromotionMainDiscountViewHolder) holder).loadedImgv = true;
						((PromotionMainDiscountViewHolder) holder).imgvProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((PromotionMainDiscountViewHolder)holder).loadedImgv = true;
						((PromotionMainDiscountViewHolder)holder).imgvProgressBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public int getItemCount() {
		return promotionMainDiscountList.size();
	}

	/**
	 * Takes the holder as the base type but needs one of this adapter's own holders, or the cast
	 * fails.
	 */
	public void resetItemView(RecyclerView.ViewHolder holder) {
		((PromotionMainDiscountViewHolder)holder).txtDiscountTopic.setText("");
		((PromotionMainDiscountViewHolder)holder).txtDiscountDetails.setText("");
		((PromotionMainDiscountViewHolder)holder).imgvProgressBar.setVisibility(View.VISIBLE);
		((PromotionMainDiscountViewHolder)holder).imgvDiscountPoster.setImageBitmap(null);

	}

	public class PromotionMainDiscountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
		@Nullable @Bind(R.id.promotion_main_discount_topic) TextView txtDiscountTopic;
		@Nullable @Bind(R.id.promotion_main_discount_details) TextView txtDiscountDetails;
		@Nullable @Bind(R.id.promotion_main_discount_imgv) ImageView imgvDiscountPoster;

		@Nullable @Bind(R.id.promotion_main_discount_img_progressbar) ProgressBar imgvProgressBar;
		@Nullable @Bind(R.id.promotion_main_discount_detail_ly) RelativeLayout discountDetailLy ;
		@Nullable @Bind(R.id.promotion_main_discount_imgv_ly) RelativeLayout discountImgvLy;

		boolean loadedImgv = false;

		public PromotionMainDiscountViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getChildAdapterPosition gives -1 for a row with no adapter position, so only 0 or
			// more goes through. The index is into the shown list, which the fragment fills as a
			// prefix of its full list, so the same index finds the same item there.
			int itemPosition = mRecyclerView.getChildAdapterPosition(v);
			Log.i("clicked", String.valueOf(itemPosition));
			if(itemPosition>=0){
				promotionMainFragment.goToPromotionDiscountDetail(itemPosition);
			}
		}
	}
}
