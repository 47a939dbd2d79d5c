package com.cyvotix.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotix.R;

/**
 * 标题栏: the back button, the title and the right-hand button (searchBtn) that initTopPanel puts into a screen's
 * topPanel. rightType 0 shows no right button; 2 the delete switch (its tag holds the drawable shown); other values a
 * plain button whose click goes to topPanelImageRightClick. leftType 2 shows the back button. A topPanel whose layout
 * already holds the title (title_txt) keeps it and its back view.
 */
public class TopPanel {
    public TextView backBtn;
    public TextView title;
    public ImageView searchBtn;

    public TopPanel(LinearLayout panel, String text, int rightType, int leftType, final Runnable back,
                    final Runnable right) {
        panel.setGravity(Gravity.CENTER_VERTICAL);
        title = (TextView) panel.findViewById(R.id.title_txt);
        if (title != null) {
            title.setText(text);
            View backView = panel.findViewById(R.id.back);
            if (backView != null && leftType == 2) {
                backView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        back.run();
                    }
                });
            }
            return;
        }
        if (leftType == 2) {
            backBtn = new TextView(panel.getContext());
            backBtn.setText("返回");
            backBtn.setTextColor(Color.WHITE);
            backBtn.setPadding(24, 0, 24, 0);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    back.run();
                }
            });
            panel.addView(backBtn);
        }
        title = new TextView(panel.getContext());
        title.setText(text);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        panel.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (rightType != 0) {
            searchBtn = new ImageView(panel.getContext());
            int image = rightType == 2 ? R.drawable.top_panel_delete : android.R.drawable.ic_menu_more;
            searchBtn.setImageResource(image);
            searchBtn.setTag(image);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    right.run();
                }
            });
            panel.addView(searchBtn, new LinearLayout.LayoutParams(96, 96));
        }
    }
}
