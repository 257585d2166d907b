/*
 * Builds a dialog that shows the app's open source licence notice. readAsset loads the legal
 * NOTICE asset as text. createDialog escapes that text, wraps it in a preformatted HTML page and
 * loads it into the WebView of the change log layout. The layout's cancel button is hidden, and
 * its okay button dismisses the dialog.
 */
package com.fennodex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.vnnewsolutions.applocklite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LicenceDialog {
    private Context context;

    public LicenceDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns the asset's lines, each preceded by a newline, so lines a and b become a newline, a,
     * a newline, b. On a read error it returns whatever was read so far, which is empty if open
     * fails.
     */
    private String readAsset(String path) {
        StringBuffer content = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path),
                    "UTF-8"));

            String line = reader.readLine();
            while (line != null) {
                content.append('\n').append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    public Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(
                R.layout.dialog_change_log, null);
        builder.setView(dialogLayout);

        TextView title = (TextView) dialogLayout.findViewById(R.id.tv_title);
        title.setText(R.string.open_source_licences);

        WebView webView = (WebView) dialogLayout.findViewById(R.id.wv_main);
        webView.setBackgroundColor(context.getResources()
                .getColor(R.color.custom_dialog_background));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (webView != null) {
            try {
                // htmlEncode keeps angle brackets in the notice from being read as markup.
                // URLEncoder then turns spaces into plus signs, which loadData would show
                // literally, so they are rewritten as %20. For example, a b becomes a+b, then
                // a%20b.
                webView.loadData(
                        URLEncoder.encode(
                                String.format(
                                        "<html><head></head><meta name='viewport' "
                                                + "content='width=device-width, user-scalable=no'/><body><pre>%s</pre></body></html>",
                                        TextUtils.htmlEncode(readAsset("legal/NOTICE"))), "utf-8").replaceAll("\\+",
                                "%20"), "text/html", "utf-8");
                webView.getSettings().setDefaultFontSize(13);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        final AlertDialog myDialog = builder.create();
        // Must run before the dialog is first shown, because the window content is installed then.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button cancelButton = (Button) dialogLayout.findViewById(R.id.btn_cancel);
        // GONE removes the button from layout so it takes no space and only okay remains.
        cancelButton.setVisibility(View.GONE);

        Button okButton = (Button) dialogLayout.findViewById(R.id.btn_okay);
        okButton.setOnClickListener(new LicenceDismissListener(this, myDialog));

        return myDialog;
    }
}
