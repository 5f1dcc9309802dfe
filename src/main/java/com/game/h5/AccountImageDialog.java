/*
 * Builds a dialog the player cannot cancel. It shows a card with a title, the account and the
 * password, then a tips line and a close button. It also renders the card alone into a PNG and
 * inserts it into the shared image collection through MediaStore. showDialog must run first,
 * because it creates the card and the text views that setAccountInfo and setTipsState write to.
 * setAccountInfo then fills the texts and at once measures, draws and saves the card. A failed
 * save is only logged, and the tips line changes only through setTipsState.
 */
package com.game.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.Logger;

import java.io.OutputStream;

/**
 * Shows a new player's account and password on a card and keeps the card as a picture in the
 * gallery, so that the account is not lost.
 */
public class AccountImageDialog {
    private final Activity activity;
    /**
     * Created by showDialog. The close button's listener dismisses it, and that is the only way
     * out, since the dialog is not cancelable.
     */
    private Dialog dialog;
    /**
     * Holds only the title, account and password rows, so the saved picture leaves out the tips
     * line and close button that sit in root.
     */
    private LinearLayout card;
    private TextView accountView;
    private TextView pwdView;
    private TextView tipsView;

    public AccountImageDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(40, 30, 40, 30);
        TextView title = createText(18, Color.BLACK);
        title.setText("账号信息");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        card.addView(title);
        accountView = createText(16, Color.DKGRAY);
        card.addView(accountView);
        pwdView = createText(16, Color.DKGRAY);
        card.addView(pwdView);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(242, 242, 242));
        root.setPadding(20, 20, 20, 20);
        root.addView(card);
        tipsView = createText(14, Color.rgb(230, 81, 0));
        root.addView(tipsView);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setTextColor(Color.rgb(40, 141, 254));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);

        dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setAccountInfo(String account, String pwd) {
        // Needs showDialog to have run first, or accountView is still null and this line throws a
        // NullPointerException.
        accountView.setText("账号：" + account);
        pwdView.setText("密码：" + pwd);
        // The picture is taken right after the texts change, so it carries these values without
        // waiting for the dialog's next layout pass.
        saveToGallery(drawCard());
    }

    /**
     * @param state 1: the picture was saved to the album; 0: the player is asked for a screenshot
     */
    public void setTipsState(int state) {
        // Any value other than 1, such as 0 or -1, selects the screenshot hint.
        tipsView.setText(state == 1 ? "账号密码图片已保存到相册" : "请截图保存您的账号密码");
    }

    private TextView createText(int size, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, 10, 0, 10);
        return view;
    }

    private Bitmap drawCard() {
        // Three quarters of the screen width, e.g. 810 px on a 1080 px display. Integer math
        // multiplies first, so 1080 * 3 / 4 gives exactly 810.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        // The card is measured and laid out by hand so that it can be drawn now. The UNSPECIFIED
        // height lets it grow to fit its rows.
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(card.getMeasuredWidth(), card.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void saveToGallery(Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The current time in the name keeps each saved picture distinct.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver resolver = activity.getContentResolver();
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Logger.i("account picture saved: " + uri);
        } catch (Exception e) {
            Logger.e("account picture not saved: " + e);
        }
    }
}
