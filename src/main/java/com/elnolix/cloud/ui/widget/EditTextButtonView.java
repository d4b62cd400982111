/*
 * A composite input widget that inflates a layout holding an EditText with a trailing button (a
 * RelativeLayout wrapping an ImageButton) and changes its behaviour by a style code given to
 * setStyle. In the two clear styles, the button empties the field. It is shown while the field
 * holds text, and the focus listener also ties it to focus. In the optional-password style, the
 * button toggles masking and swaps its eye icon. Both click targets route to selectButtonClick
 * with curStyle, and the text watcher updates the button's visibility and forwards each change to
 * the registered listener. Until setStyle is called, curStyle stays -1 and none of the style cases
 * run.
 */
package com.elnolix.cloud.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolix.cloud.R;

public class EditTextButtonView extends LinearLayout{
	
	/**
	 * Style codes read by setStyle, selectButtonClick, the focus listener and the watcher; any
	 * other value matches no case in any of them.
	 */
	public final static int ExpresslyPasswordStyle=0;  //显示密码
	public final static int OptionalPasswordStyle=1;  	//可选密码	
	public final static int EditTextStyle=2;  				//普通的文本
	private RelativeLayout rl_selected; 
	private ImageButton ib_selected;  
	private EditText et_input;

	/**
	 * -1 means no style has been set, so clicks only request focus and the watcher only notifies
	 * the listener.
	 */
	private int curStyle=-1; //当前样式
	/**
	 * Read and flipped only in the OptionalPasswordStyle branch of selectButtonClick; setStyle
	 * does not reset it, so the toggle state survives a repeated setStyle call.
	 */
	private boolean isShowPassword=false;   //是否显示密码
	private onEditTextContentListener contentListener;
	private Context mContext;
	private InputMethodManager imm;
	
	public EditTextButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}


	public EditTextButtonView(Context context) {
		super(context);
		this.mContext=context;
		imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}


	/**
	 * defStyleAttr is not passed on to super, so this constructor sets up the view exactly like
	 * the two-argument one.
	 */
	public EditTextButtonView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs);
		this.mContext=context;
		imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView(context);
	}
	
	public void setOnEditTextContentListener(onEditTextContentListener listener){
		this.contentListener=listener;
	}
	
	/**
	 * Called once from each constructor; it wires the clicks and the watcher before the inflated
	 * root is attached, so the button listeners exist as soon as the view does.
	 */
	private void initView(Context context){
		View mRootView = LayoutInflater.from(context)
				.inflate(R.layout.layout_edittext_button, null);
		et_input=(EditText) mRootView.findViewById(R.id.et_input);
		et_input.setFocusable(true);  
		et_input.setFocusableInTouchMode(true);
		rl_selected=(RelativeLayout) mRootView.findViewById(R.id.rl_selected);
		ib_selected=(ImageButton) mRootView.findViewById(R.id.ib_selected);
		
		initButtonClick();
        EditTextWatcher editTextWatcher=new EditTextWatcher();
        et_input.addTextChangedListener(editTextWatcher);
		// The layout is inflated with a null parent, so its size is given here to fill this
		// LinearLayout.
		addView(mRootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		//跳转页面输入框不能自动弹出键盘优化
		Handler handler = new Handler() ;
		// Runs once, 200 ms after construction, on the looper of the thread that built the view;
		// it focuses the field and then asks the input method to show the keyboard.
		Runnable runnable=new Runnable() {
			 @Override
             public void run() {
				 et_input.requestFocus();  
		         InputMethodManager imm = (InputMethodManager)
		         
		        		 context.getSystemService(Context.INPUT_METHOD_SERVICE);                  
		          imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
             }
         };
         handler.postDelayed(runnable, 200) ;   
         
         // Only the two clear styles are handled, so in OptionalPasswordStyle the eye button's
         // visibility is left as setStyle set it.
         et_input.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("onFocusChange","hasFocus = " + hasFocus);
				if(curStyle==EditTextStyle||curStyle==ExpresslyPasswordStyle){
					if(hasFocus && et_input.getText().toString().length()>0){
						rl_selected.setVisibility(View.VISIBLE);
						ib_selected.setVisibility(View.VISIBLE);
					}else{
						rl_selected.setVisibility(View.GONE);
						ib_selected.setVisibility(View.GONE);
					}
				}
			}

		});
	}
	
	/**
	 * Both the wrapper and the icon lead to the same action, so a tap on either area behaves the
	 * same.
	 */
	private void initButtonClick() {
		rl_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectButtonClick(curStyle);
			}
		});
		ib_selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectButtonClick(curStyle);
			}
		});
	}
	
    /**
     * 动态设置输入框的样式
     */
    public void setStyle(int style){
    	this.curStyle=style;
    	// For example, setStyle(OptionalPasswordStyle) masks the text and shows the eye icon, but
    	// it leaves rl_selected's visibility as it was.
    	switch (style) {
		case ExpresslyPasswordStyle:   //直接显示密码
			et_input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
			// Puts the cursor after any existing text once the input type has changed.
			et_input.setSelection(et_input.getText().length());
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_text_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility(View.GONE);
			break;
		case OptionalPasswordStyle:  //可选显示密码
			et_input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.eyes_selector));
			ib_selected.setVisibility(View.VISIBLE);
			break;
		// The input type is not changed here, so the field keeps whatever type it had from the
		// layout or an earlier style.
		case EditTextStyle:
			ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_text_clear));
			rl_selected.setVisibility(View.GONE);
			ib_selected.setVisibility(View.GONE);
			break;
		}
    }
    
    
    /**
     * 设置控件是否可用
     */
    @Override
    public void setEnabled(boolean enabled) {
    	// super is not called, so this layout keeps its own enabled state.
    	et_input.setEnabled(enabled);
    	// Disabling both click targets means a disabled widget can neither clear the text nor
    	// toggle masking.
    	ib_selected.setEnabled(enabled);
    	rl_selected.setEnabled(enabled);
    }
    
    /**
     * 给控件设置提示内容
     */
    public void setEditTextHint(String hint){
    	et_input.setHint(hint);
    }

    
    /**
     * actionId is handed to setImeOptions as is, for example an EditorInfo IME action constant.
     */
    public void setKeyboardStyle(int actionId){
    	et_input.setImeOptions(actionId);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener){
    	et_input.setOnEditorActionListener(actionListener);
    }
    
    private void selectButtonClick(int style) {
    	// Focusing first keeps the cursor in the field after a tap on the button.
    	et_input.requestFocus(); 
    	switch (style) {
		case ExpresslyPasswordStyle: //直接显示密码
			// Clearing fires the watcher, which hides the button and sends "" to the listener.
			et_input.setText("");
			break;
		case OptionalPasswordStyle: //可选显示密码
			// Trace: the first tap shows the text with icon_eye_show, the second masks it again
			// with icon_eye_close, and so on alternately.
			if (!isShowPassword) {
				isShowPassword=true;
				ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_show));
				et_input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				et_input.setSelection(et_input.getText().length());
			} else {
				isShowPassword=false;
				ib_selected.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
				// Masking is restored whether or not the field holds text.
				et_input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				et_input.setSelection(et_input.getText().length());
			}
			
			break;
		case EditTextStyle:  //清除文本内容
			et_input.setText("");
			break;
		}
    }
	
    public void setContentText(String contentText){
    	et_input.setText(contentText);
    }
	
    public String getContentText(){
    	return et_input.getText().toString();
    }
    
    public int getCurStyle(){
    	return curStyle;
    }
    
    public void beFocus(){
    	et_input.requestFocus(); 	
    }
    
    public void pullUpKeyboard(){
    	// showSoftInput acts on the focused view, so call beFocus first when the field may not
    	// have focus.
    	imm.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT);
    	et_input.setSelection(et_input.getText().toString().length());
    }
    
    /**
     * onChange receives the full text after every change, including changes made through
     * setContentText and the clear button.
     */
    public interface onEditTextContentListener{
		void onChange(String content);
	
	}
    
    public EditText getEditTextView(){
    	return et_input;
    }
    
	/**
	 * All the work happens in onTextChanged; the other two callbacks are empty.
	 */
	private class EditTextWatcher implements  TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str=s.toString();
			switch (curStyle) {
			case ExpresslyPasswordStyle: //直接显示密码
				// Example: typing "a" into an empty field shows the button, and deleting that
				// character hides it again.
				if(str.equals("")){
					rl_selected.setVisibility(View.GONE);
					ib_selected.setVisibility(View.GONE);
				}else{
					rl_selected.setVisibility(View.VISIBLE);
					ib_selected.setVisibility(View.VISIBLE);
				}
				break;
			case OptionalPasswordStyle: //可选显示密码
				break;
			case EditTextStyle:  //普通的文本
				if(str.equals("")){
					rl_selected.setVisibility(View.GONE);
					ib_selected.setVisibility(View.GONE);
				}else{
					rl_selected.setVisibility(View.VISIBLE);
					ib_selected.setVisibility(View.VISIBLE);
				}
				break;
			}
			if(contentListener!=null){
				contentListener.onChange(str);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
}
