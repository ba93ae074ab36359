package io.ixmelio.sawacar.help;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sellenex.architecture.core.BaseActivity;

import io.ixmelio.sawacar.R;

/**
 * A policy page: shows the "TITLE" extra and loads the "URL" extra in a WebView.
 */
public class ReadMore extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_read_more;
    }

    @Override
    protected void initializeViewsAndData() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().getStringExtra("TITLE"));
        // The window title repeats the on-screen heading; when the "TITLE" extra is missing, both
        // are left empty.
        setTitle(getIntent().getStringExtra("TITLE"));

        WebView webView = findViewById(R.id.wv_content);
        // Links open in the page itself rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
