/*
 * Inflates one row of the home page's scrolling notices and sets its title from the fragment's
 * arguments.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

/**
 * 首页滚动消息的一行: shows the "str" argument that MainPanelIndexIndex hands it.
 */
public class MainPanelIndexIndexListItem extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_panel_index_index_item, container, false);
        TextView title = (TextView) view.findViewById(R.id.main_panel_index_index_item_title);
        // The fragment must be given arguments before it is shown. Without them getArguments is
        // null and this throws; a missing "str" leaves the title empty.
        title.setText(getArguments().getString("str"));
        return view;
    }
}
