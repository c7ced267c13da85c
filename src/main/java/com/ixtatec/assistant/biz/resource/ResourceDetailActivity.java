/*
 * Shows the detail page for one resource. A caller starts it with a resource id, a title and a
 * page type, and onCreate inflates the layout, binds the views, then calls loadDetail. loadDetail
 * reads those extras into fields, builds a JSON request body and restarts a loader whose callbacks
 * build a ResourceDetailLoader from the same fields. When the result arrives, the progress layout
 * switches either to content, filled by showDetail with the texts and a horizontal screenshot
 * list, or to an error view whose retry button runs loadDetail again. Share data kept from the
 * result is used only when the share button is clicked.
 */
package com.ixtatec.assistant.biz.resource;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtatec.assistant.AdEventReporter;
import com.ixtatec.assistant.ImageLoader;
import com.ixtatec.assistant.ImagePreviewHelper;
import com.ixtatec.assistant.ResourceDetailLoader;
import com.ixtatec.assistant.ShareHelper;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.resource.bean.ResourceDetail;
import com.ixtatec.assistant.sdk.biz.resource.bean.ResourceDetailData;
import com.ixtatec.assistant.widgets.progresslayout.ProgressRelativeLayout;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener: onClick picks the action by view id, for the back button and
 * the share button.
 */
public class ResourceDetailActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "ResourceDetailActivity";
    /**
     * Switches between three states: loading is shown in loadDetail, and content or error when the
     * loader finishes.
     */
    ProgressRelativeLayout progressLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView authorView;
    private TextView nameView;
    private TextView versionView;
    private TextView sizeView;
    // 游戏简介
    private TextView introduceView;
    private TextView noticeView;
    // 图片container
    private RecyclerView imageRecyclerView;
    private FrameLayout adContainer;
    /**
     * Request body built by loadDetail, e.g. resource 42 gives {"fmId":42}; onCreateLoader reads
     * it, so it must be set before the loader is restarted.
     */
    private String requestJson;
    /**
     * Read from the "resourceId" extra, giving -1 if the extras lack that key; it stays 0 if the
     * intent has no extras at all.
     */
    private int resourceId;
    private int pageType;
    private ScrollView scrollContainer;
    private LinearLayout introduceContainer;
    ResourceDetailData.ItemDetailEntity detailEntity;
    private LinearLayout attentionContainer;
    String downloadUrl;
    String qqKey;

    /**
     * Null until a load succeeds, so a share click before then does nothing.
     */
    private ResourceDetailData.ItemDetailShareEntity shareData;

    /**
     * The extra keys used here must match the ones loadDetail reads; pageType is passed on to the
     * loader unchanged.
     */
    public static void start(Context context, int resourceId, String gameTitle, int pageType) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("title", gameTitle);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    /**
     * A null view is ignored, and visibility is set only when it differs; hiding uses GONE, so the
     * view also gives up its layout space.
     */
    private void setViewVisible(View view, boolean isShow) {
        if (view != null) {
            if (isShow) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showError() {
        // The error view's button runs retryListener, which reloads the detail.
        progressLayout.showError(R.drawable.progress_error_icon, getResources().getString(R.string.progressActivityErrorButton), getResources().getString(R.string.progressActivityErrorContentPlaceholder),
                getResources().getString(R.string.progressActivityErrorButton), retryListener);
    }

    //loading失败的时候的点击事件
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loadDetail restarts the loader and discards the old result, so each tap starts a
            // fresh fetch.
            loadDetail();
        }
    };

    /**
     * Must run after setContentView, since each findViewById searches the inflated layout; the
     * screenshot list scrolls horizontally.
     */
    public void initViews() {
        progressLayout = findViewById(R.id.progressLayId);
        titleView = findViewById(R.id.name);
        backButton = findViewById(R.id.tv_back);
        shareButton = findViewById(R.id.img_share_icon);
        attentionContainer = findViewById(R.id.ll_attention_container);
        introduceContainer = findViewById(R.id.ll_introduce_container);
        nameView = findViewById(R.id.tv_name);
        authorView = findViewById(R.id.tv_author);
        versionView = findViewById(R.id.tv_version);
        sizeView = findViewById(R.id.tv_size);
        introduceView = findViewById(R.id.tv_introduce);
        noticeView = findViewById(R.id.tv_notice);
        scrollContainer = findViewById(R.id.scroll_container);
        imageRecyclerView = findViewById(R.id.rv_image_viewer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that changes to its items do not change the list's own size.
        imageRecyclerView.setHasFixedSize(true);
        adContainer = findViewById(R.id.layId_ad_container);
    }

    /**
     * A null entity changes nothing. An empty description or notice hides its whole container
     * instead of showing an empty section. The share button and the scroll area are made visible
     * only here, so they appear only after a successful load.
     */
    public void showDetail(ResourceDetailData.ItemDetailEntity detailEntity) {
        if (detailEntity != null) {
            nameView.setText(detailEntity.getTitle());
            authorView.setText(getString(R.string.ArchiveFragment_str_developer_author, detailEntity.getAuthor()));
            versionView.setText(getString(R.string.ResourceDetailActivity_str_version_and_create_time, detailEntity.getDisplay_game_code(),
                    detailEntity.getTime()));
            sizeView.setText(detailEntity.getSize());
            String introduceContent = detailEntity.getDescription();
            if (TextUtils.isEmpty(introduceContent)) {
                introduceContainer.setVisibility(View.GONE);
            } else {
                introduceView.setText(introduceContent);
            }

            String attentionsContent = detailEntity.getAttentions();
            if (TextUtils.isEmpty(attentionsContent)) {
                attentionContainer.setVisibility(View.GONE);
            } else {
                noticeView.setText(attentionsContent);
            }

            String[] images = detailEntity.getImages();
            // A null image array gives an empty list, because PicAdapter counts it as zero items.
            PicAdapter adapter = new PicAdapter(this, images);
            imageRecyclerView.setAdapter(adapter);
            downloadUrl = detailEntity.getDownload_url();
            qqKey = detailEntity.getQq_key();

            setViewVisible(shareButton,true);
            setViewVisible(scrollContainer,true);

        }
    }

    // loader
    private final LoaderManager.LoaderCallbacks<ResourceDetail> loaderCallbacks = new LoaderManager.LoaderCallbacks<ResourceDetail>() {

        // Reads requestJson, resourceId and pageType when the loader is created, which is why
        // loadDetail sets them before restarting it.
        @Override
        public Loader<ResourceDetail> onCreateLoader(int id, Bundle args) {
            return new ResourceDetailLoader(ResourceDetailActivity.this, requestJson, resourceId, pageType);
        }

        @Override
        public void onLoadFinished(Loader<ResourceDetail> loader, ResourceDetail data) {
            // Skips every view update once the activity is finishing.
            if (!isFinishing()) {
                // A null result means the load failed and shows the error view with retry; a
                // non-null result is expected to carry data.
                if (data != null) {
                    progressLayout.showContent();
                    detailEntity = data.getData().getTerraria_detail();
                    showDetail(detailEntity);
                    // Stored after showDetail runs; the share click checks it for null.
                    shareData = data.getData().getShare_data();
                } else {
                    showError();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ResourceDetail> loader) {
        }
    };


    public void loadDetail() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                // The default of -1 applies when the key is missing from the extras.
                resourceId = getIntent().getIntExtra("resourceId", -1);
                titleView.setText(getIntent().getStringExtra("title"));
                pageType = getIntent().getIntExtra("pageType", -1);
            }
            JSONObject json = new JSONObject();
            try {
                // Sends the id under the key "fmId"; for example, id 42 gives {"fmId":42}.
                json.put("fmId", resourceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestJson = json.toString();
            progressLayout.showLoading();
            // restartLoader discards any earlier loader with this id, so both the first call and
            // each retry fetch fresh data; the id is the callbacks object's hash code.
            getSupportLoaderManager().restartLoader(loaderCallbacks.hashCode(), null, loaderCallbacks);
            // Reports an event with code 10 and this screen's tag each time a load starts.
            AdEventReporter.report(10, TAG);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_share_icon:
                // Shares only once a load has supplied share data; the description and URL come
                // from that data, and the title is the app name.
                if (shareData != null) {
                    ShareHelper.share(this, getString(com.melvabex.tracker.R.string.app_name), shareData.getDesc(), "", shareData
                            .getUrl(), null);
                }
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the views exist only after setContentView, and loadDetail writes to
        // titleView, so initViews must run before it.
        setContentView(R.layout.resource_detail_activity);
        initViews();
        loadDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Closes the screen, as the back branch of onClick does; its signature matches a View click
     * handler.
     */
    public void title_back(View v) {
        finish();
    }

    /**
     * Holds one screenshot item: the image and a spacer view placed before it.
     */
    private class PicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picView;
        private View blankView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.img_pic);
            blankView = itemView.findViewById(R.id.view_blank);
        }
    }

    /**
     * Shows one item per URL in the array that showDetail passes in.
     */
    private class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {

        private Context context;

        private String[] imageUrls;

        public PicAdapter(Context context, String[] imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PicViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot set to false, because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(ResourceDetailActivity.this).inflate(R.layout.resource_detail_pic_item, parent, false);
            return new PicViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(PicViewHolder holder, final int position) {
            String imageUrl = imageUrls[position];
            // 第一张图片前不留空白
            if (position == 0) {
                holder.blankView.setVisibility(View.GONE);
            } else {
                holder.blankView.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadImage(context, imageUrl, holder.picView);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any image opens the preview over the whole list, starting at the
                    // tapped position.
                    ImagePreviewHelper.preview(v.getContext(), v, 0, 0, Arrays.asList(imageUrls), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero items, so nothing is bound.
            return imageUrls == null ? 0 : imageUrls.length;
        }


    }
}
