package com.jallaren.antivirus.ad.baike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calretra.baike.model.AppBaiKeInfo;
import com.calretra.baike.model.News;
import com.jallaren.antivirus.ad.baike.BaiKeAdActitity;
import com.telromex.antivirus.R;

/**
 * Related page for one app: the news the baike server gave for it. A tap
 * on a news item opens its link in BaiKeAdActitity.
 */
public class BaikeRelatedFragment extends Fragment {

    private View view;
    private LinearLayout mNewsList;
    private AppBaiKeInfo mAppBaiKeInfo;
    private boolean isOnNewIntentRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are dropped and container is
        // unused.
        view = inflater.inflate(R.layout.baike_related, null);
        mNewsList = (LinearLayout) view.findViewById(R.id.baike_related_list);
        // Arguments must be set, or this throws; a missing "baike_info" only leaves the list
        // empty.
        mAppBaiKeInfo = (AppBaiKeInfo) getArguments().getSerializable("baike_info");
        showNews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // As on the detail page, refreshDates only stores the new app and the page is rebuilt
        // here.
        if (isOnNewIntentRefresh) {
            showNews();
            isOnNewIntentRefresh = false;
        }
    }

    /**
     * Only info is used; pkgname, currentIndex and installedAppName are ignored and no views are
     * touched here.
     */
    public void refreshDates(AppBaiKeInfo info, String pkgname, int currentIndex, String installedAppName) {
        mAppBaiKeInfo = info;
        isOnNewIntentRefresh = true;
    }

    private void showNews() {
        // Cleared first so a rebuild replaces the items rather than appending to them.
        mNewsList.removeAllViews();
        // A null info or news list leaves the list empty.
        if (mAppBaiKeInfo == null || mAppBaiKeInfo.getNewsList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final News news : mAppBaiKeInfo.getNewsList()) {
            // The parent supplies the layout params, while attachToRoot false leaves the adding to
            // addView below.
            View item = inflater.inflate(R.layout.baike_related_item, mNewsList, false);
            ((TextView) item.findViewById(R.id.baike_related_item_title)).setText(news.getTitle());
            ((TextView) item.findViewById(R.id.baike_related_item_source)).setText(news.getSource());
            ((TextView) item.findViewById(R.id.baike_related_item_date)).setText(news.getPublishDate());
            // Each listener keeps its own news, as news is a final per-iteration variable.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaiKeAdActitity.class);
                    intent.putExtra("baike_ad_url", news.getLink());
                    intent.putExtra("baike_message_id", news.getId());
                    startActivity(intent);
                }
            });
            mNewsList.addView(item);
        }
    }
}
