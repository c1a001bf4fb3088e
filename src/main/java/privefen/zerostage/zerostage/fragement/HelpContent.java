/*
 * Shows one help topic: onCreateView builds the views and the success handler, then starts
 * HttpHelpContent with the topic's "id" argument and shows the waiting dialog. On success the
 * handler reads the reply object and fills the title and the content, rendering the content as
 * HTML. A failure goes to HelpIndex's shared error handler. The return button pops the back stack
 * back to the list.
 */
package privefen.zerostage.zerostage.fragement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zerostaging.R;

import org.json.JSONException;
import org.json.JSONObject;

import privefen.zerostage.myPlug.ProgressDialog;

/**
 * 帮助内容: the text of the topic whose "id" argument HelpIndex hands it, read by HttpHelpContent.
 */
public class HelpContent extends Fragment {
    private View view;
    private TextView title, content;
    private ProgressDialog progressDialog;
    private HttpHelpContent httpHelpContent;
    private Handler success;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help_content, container, false);
        init();
        handler();
        // init and handler must both run first: errorHandler captures the progressDialog that init
        // creates, and the thread is handed success, which handler() creates; either order swapped
        // would pass null.
        httpHelpContent = new HttpHelpContent(getArguments().getString("id"), getActivity(), success,
                HelpIndex.errorHandler(this, progressDialog));
        httpHelpContent.start();
        progressDialog.show();
        return view;
    }

    private void handler() {
        success = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message carries nothing, so the data is read from the finished request
                // object.
                JSONObject jsonObject = httpHelpContent.getObject();
                try {
                    title.setText(jsonObject.getString("title"));
                    content.setText(Html.fromHtml(jsonObject.getString("content")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even after a JSONException, so a reply missing "title" or "content"
                // still closes the dialog.
                progressDialog.dismiss();
            }
        };
    }

    private void init() {
        progressDialog = new ProgressDialog(getActivity());
        title = (TextView) view.findViewById(R.id.help_title);
        content = (TextView) view.findViewById(R.id.help_content_text);
        //返回帮助列表
        view.findViewById(R.id.page_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }
}
