/*
 * Compound row view that inflates a layout with a left icon and a text label and adds it as its
 * only child. When created from XML, the two-argument constructor sets the icon and label from the
 * view's styleable attributes; otherwise they stay empty until the setters are called.
 */
package com.nortator.funpin.Menu.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.funpin.R;

public class Common_Item_No_Arrow extends FrameLayout {

    ImageView mLeftIcon;
    TextView mText;
    public Common_Item_No_Arrow(Context context) {
        super(context);
        initView();
    }

    public Common_Item_No_Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Indexes 0 and 1 are positions in the R.styleable.Common_Item_No_Arrow array and must
        // line up with its generated index constants; an unset attribute yields null, which clears
        // the icon or text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.Common_Item_No_Arrow);
        Drawable lefticon = typedArray.getDrawable(1);
        String text = typedArray.getString(0);
        // A TypedArray is a pooled object, so it is returned here and must not be read afterwards.
        typedArray.recycle();
        setLeftIcon(lefticon);
        setText(text);
    }

    private void initView() {
        // Inflated with no parent, so addView gives the child FrameLayout's default params, which
        // match the parent in both width and height.
        View view = View.inflate(getContext(), R.layout.common_item_no_arrow,null);
        mLeftIcon = (ImageView)view.findViewById(R.id.item_left_icon);
        mText = (TextView)view.findViewById(R.id.item_text);
        addView(view);
    }

    public void setLeftIcon(Drawable lefticon){
        mLeftIcon.setImageDrawable(lefticon);
    }

    public void setText(String text){
        mText.setText(text);
    }

    public void setTextColor(int Color){
        mText.setTextColor(Color);
    }

}
