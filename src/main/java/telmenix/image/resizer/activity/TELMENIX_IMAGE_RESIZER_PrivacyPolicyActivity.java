/*
 * Shows the privacy policy in a web view. onCreate inflates the layout and then findView sets the
 * title, hides the save button and points the back button at this activity's onClick. Last of all
 * it loads the URL held in the privacy_link string. The back button is the only view given this
 * listener.
 */
package telmenix.image.resizer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmenix.image.resizer.R;

/**
 * Shows the privacy policy page named by the privacy_link string.
 */
public class TELMENIX_IMAGE_RESIZER_PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout relBack, relSave;
    private TextView title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_privacy_policy);
        findView();
    }

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed, so this button closes the screen the same way the
        // system back key does.
        if (v.getId() == R.id.relBack) {
            onBackPressed();
        }
    }

    private void findView() {
        relBack = (RelativeLayout) findViewById(R.id.relBack);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        title = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        title.setText("Privacy Policy");
        relSave.setVisibility(View.INVISIBLE);
        relBack.setOnClickListener(this);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
