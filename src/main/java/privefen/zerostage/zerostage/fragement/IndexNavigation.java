/*
 * Shows four guide pages in a ViewPager and sends the user to LoAndRe from either the skip label
 * or the button on the fourth page. onCreateView inflates the layout, init inflates the pages and
 * wires both listeners, and main installs an adapter over the prepared views. init must run before
 * main because the adapter reads the page list. Leaving starts the login activity with a slide and
 * finishes the host activity.
 */
package privefen.zerostage.zerostage.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

import java.util.ArrayList;
import java.util.List;

import privefen.zerostage.zerostage.activity.LoAndRe;

/**
 * 首次启动的引导页     IndexNavigation.java
 * Four pages in a ViewPager; skipping, or the button on the last page, leads to the login screen.
 */
public class IndexNavigation extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager viewPager;
    private TextView skip, enter;
    /**
     * Filled once by init. The adapter hands out these same View objects instead of inflating new
     * ones per position.
     */
    private List<View> pages = new ArrayList<View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.index_navigation, container, false);
        init(inflater);
        main();
        return view;
    }

    private void init(LayoutInflater inflater) {
        viewPager = (ViewPager) view.findViewById(R.id.index_navigation_viewpager);
        skip = (TextView) view.findViewById(R.id.index_navigation_skip);
        skip.setOnClickListener(this);
        //引导页
        pages.add(inflater.inflate(R.layout.index_navigation_item01, null));
        pages.add(inflater.inflate(R.layout.index_navigation_item02, null));
        pages.add(inflater.inflate(R.layout.index_navigation_item03, null));
        pages.add(inflater.inflate(R.layout.index_navigation_item04, null));
        // The enter button lives in the fourth page's layout, not in the fragment's view, so it is
        // looked up there.
        enter = (TextView) pages.get(3).findViewById(R.id.index_navigation_item04_skip);
        enter.setOnClickListener(this);
    }

    private void main() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, because instantiateItem returns the very view it adds,
                // so an identity check matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view matters because the same view is added again when its page
                // returns; a view that still has a parent cannot be added twice.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //进入登录页面
        if (v.getId() == skip.getId() || v.getId() == enter.getId()) {
            Intent intent = new Intent(getActivity(), LoAndRe.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
            // Finishing the host activity removes the guide from the back stack, so back from the
            // login screen does not return here.
            getActivity().finish();
        }
    }
}
