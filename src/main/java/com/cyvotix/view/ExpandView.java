package com.cyvotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvotix.R;

/**
 * 影片详情的展开/收起区域: 主演和简介两行文字, 初始收起 (不显示)。
 */
public class ExpandView extends FrameLayout {

    private TextView actorText;
    private TextView introductionText;
    private boolean expand;

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_expand, this, true);
        actorText = (TextView) findViewById(R.id.view_expand_actor);
        introductionText = (TextView) findViewById(R.id.view_expand_introduction);
        setVisibility(GONE);
    }

    public void setContentView(String playActor, String introduction) {
        actorText.setText("主演：" + playActor);
        introductionText.setText("简介：" + introduction);
    }

    public boolean isExpand() {
        return expand;
    }

    public void expand() {
        expand = true;
        setVisibility(VISIBLE);
    }

    public void collapse() {
        expand = false;
        setVisibility(GONE);
    }
}
