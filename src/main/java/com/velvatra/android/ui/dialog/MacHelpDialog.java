/*
 * Builds a help dialog whose body comes from one string resource split on '#' into pieces, some
 * shown in bold, with the feedback email turned into a clickable link. The constructor order
 * matters: findViews inflates the layout and fills the label fields, buildDialog wraps that view
 * in a BaseDialog, and fillContent writes the text into the labels. show displays the dialog only
 * once per visible period and then reports a statistics event tagged with the caller-supplied
 * source.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.FeedbackUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MacHelpDialog {
    private Context context;
    private BaseDialog dialog;
    private TextView point1Label;
    private TextView point2Label;
    private TextView point3Label;
    private TextView content1Label;
    private TextView content2Label;
    private TextView content3Label;
    private TextView item1Label;
    private TextView item2Label;
    private TextView item3Label;
    private TextView item4Label;
    private View contentView;
    private String[] lines;
    private String source;

    public MacHelpDialog(Context context,String source) {
        this.context = context;
        this.source = source;
        findViews();
        buildDialog();
        fillContent();
    }

    private void fillContent() {
        // Piece layout: 0 to 4 form the first paragraph, with 0 and 2 plain and 1, 3 and 4 bold.
        // Piece 5 is the second paragraph, pieces 6 to 9 go to the four item labels, and piece 10,
        // then the email link, then an optional piece 11 form the third paragraph.
        lines = context.getString(R.string.mac_use_instruction_content).split("#");
        String email = context.getString(R.string.email);
        // With fewer than 11 pieces the labels keep their layout text and the bullet alignment
        // below is skipped as well.
        if (lines.length < 11) return;

        // The label is cleared before appending so that spans from boldSpan survive; setText with
        // a joined string would drop them.
        content1Label.setText("");
        content1Label.append(lines[0]);
        content1Label.append(boldSpan(lines[1]));
        content1Label.append(lines[2]);
        content1Label.append(boldSpan(lines[3]));
        content1Label.append(boldSpan(lines[4]));


        content2Label.setText(lines[5]);

        item1Label.setText(lines[6]);
        item2Label.setText(lines[7]);
        item3Label.setText(lines[8]);
        item4Label.setText(lines[9]);

        content3Label.setText("");
        content3Label.append(lines[10]);
        // Tapping the email text runs FeedbackUtils.sendFeedback through EmailLinkSpan rather than
        // acting on the address string itself.
        content3Label.append(linkSpan(email));
        if (lines.length >=12) {
            content3Label.append(lines[11]);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        content3Label.setMovementMethod(LinkMovementMethod.getInstance());

        // Alignment runs after the text is set, matching each bullet label to the line height of
        // its own paragraph.
        alignBelow(point1Label, content1Label);
        alignBelow(point2Label, content2Label);
        alignBelow(point3Label, content3Label);
    }

    private void findViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.mac_use_instruction, null);
        point1Label = (TextView) contentView.findViewById(R.id.text_point_1);
        point2Label = (TextView) contentView.findViewById(R.id.text_point_2);
        point3Label = (TextView) contentView.findViewById(R.id.text_point_3);
        content1Label = (TextView) contentView.findViewById(R.id.text_content_1);
        content2Label = (TextView) contentView.findViewById(R.id.text_content_2);
        content3Label = (TextView) contentView.findViewById(R.id.text_content_3);
        item1Label = (TextView) contentView.findViewById(R.id.text_item_1);
        item2Label = (TextView) contentView.findViewById(R.id.text_item_2);
        item3Label = (TextView) contentView.findViewById(R.id.text_item_3);
        item4Label = (TextView) contentView.findViewById(R.id.text_item_4);

    }

    private void buildDialog() {
        dialog = new BaseDialog.DialogBuilder(context).setContentView(contentView).setSingleButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle(R.string.mac_use_instruction_title).create();
    }

    public void show() {
        // The guard keeps a second call from showing the dialog twice or sending a duplicate
        // event.
        if (!dialog.isShowing()) {
            dialog.show();
            reportShown();
        }
    }

    private void reportShown() {
        JSONObject json = new JSONObject();
        try {
            // If the put fails, the trace is printed and the event is still sent, with an empty
            // JSON object.
            json.put("from", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StatisticsManager.getInstance().reportEventNow("SMB2_machelp_dialog_show",json);
    }


    /**
     * Copies the bullet's current layout params into new LinearLayout params and sets a top margin
     * of half the content line height, truncated to int; for example, a 45px line height gives a
     * 22px margin.
     */
    public void alignBelow(TextView point ,TextView content ){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.getLayoutParams());
        layoutParams.setMargins(0, (int)(content.getLineHeight()*0.5), 0, 0);
        point.setLayoutParams(layoutParams);
    }

    /**
     * Applies both a bold style and a typeface family span over the whole text; the exclusive
     * flags keep later appended text from picking up either span at the edges.
     */
    private SpannableString boldSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        CharacterStyle styleSpan =  new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan = new TypefaceSpan("Roboto Medium");
        spannableString.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString linkSpan(String link) {
        SpannableString spannableString = new SpannableString(link);
        CharacterStyle styleSpan = new UnderlineSpan();
        spannableString.setSpan(styleSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleSpan = new EmailLinkSpan();
        spannableString.setSpan(styleSpan, 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * ClickableSpan already declares onClick(View), so this one method also satisfies
     * View.OnClickListener.
     */
    private class EmailLinkSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public void onClick(View widget) {
            FeedbackUtils.sendFeedback(context);
        }
    }
}
