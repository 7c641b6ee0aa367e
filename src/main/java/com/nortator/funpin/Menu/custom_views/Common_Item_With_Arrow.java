/*
 * Row view with a left icon, a text label and a right-hand image, built on RelativeLayout. Every
 * constructor inflates the same child layout. Only the two-argument constructor, which inflation
 * uses when no style is passed, reads the text and both icons from its styleable attributes. Each
 * setter checks its target view for null, so a layout without that id turns the setter into a
 * no-op instead of throwing.
 */
package com.nortator.funpin.Menu.custom_views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.funpin.R;

public class Common_Item_With_Arrow extends RelativeLayout {
    ImageView mLeftIcon;
    TextView mText;
    ImageView mRightArrow;

    public Common_Item_With_Arrow(Context context) {
        super(context);
        initView();
    }

    /**
     * Unlike the two-argument constructor, this one ignores attrs, so the label and icons have to
     * be set in code.
     */
    public Common_Item_With_Arrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument RelativeLayout constructor only exists from API 21, so this constructor
     * can only be called on those devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Common_Item_With_Arrow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public Common_Item_With_Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // Index 0 holds the text, 1 the left icon and 2 the right icon, as positions in
        // R.styleable.Common_Item_With_Arrow; any unset entry reads as null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.Common_Item_With_Arrow);
        Drawable lefticon = typedArray.getDrawable(1);
        String text = typedArray.getString(0);
        Drawable righticon = typedArray.getDrawable(2);
        typedArray.recycle();
        setLeftIcon(lefticon);
        setText(text);
        setRightIcon(righticon);
    }

    private void initView() {
        // Added with RelativeLayout's default params, which wrap the content in both directions,
        // because inflating with no parent drops the layout's own root params.
        View view = View.inflate(getContext(), R.layout.common_item_with_arror,null);
        mLeftIcon = (ImageView)view.findViewById(R.id.item_left_icon);
        mText = (TextView)view.findViewById(R.id.item_text);
        mRightArrow = (ImageView)view.findViewById(R.id.item_right_icon);
        addView(view);
    }

    /**
     * findViewById gives null for an absent id, and these checks make the setters do nothing in
     * that case.
     */
    public void setLeftIcon(Drawable lefticon){
        if(mLeftIcon!=null){
            mLeftIcon.setImageDrawable(lefticon);
        }
    }
    public void setText(String text){
        if(mText!=null){
            mText.setText(text);
        }
    }

    public void setRightIcon(Drawable righticon){
        if(mRightArrow!=null){
            mRightArrow.setImageDrawable(righticon);
        }
    }
}
