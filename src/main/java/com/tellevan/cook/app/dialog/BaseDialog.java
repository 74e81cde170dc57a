/*
 * Builds a themed dialog from one inflated layout with head, body and foot sections, which callers
 * set up through chained calls before showing it. The constructor inflates every view at once, so
 * title, titleIcon, message, view and button all work before show(), and onCreate then installs
 * that same root. Buttons take two steps: button() creates and queues each one, and buildButtons()
 * later places the queue in the footer with dividers between them.
 */
package com.tellevan.cook.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.cook.app.R;

import java.util.ArrayList;
import java.util.List;

public class BaseDialog extends Dialog {
	private final Context mContext;
	private View mRoot;
	private LinearLayout mFoot;
	private FrameLayout mBody;
	private View mHead;
	private TextView mTitleView;
	/**
	 * Filled by button() in call order, which is the order buildButtons() adds them to the footer;
	 * buildButtons() reads this list but never clears it.
	 */
	private final List<Button> mButtons = new ArrayList<Button>();

	public BaseDialog(Context context) {
		super(context, R.style.MessageDialog);
		mContext = context;
		initView();
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}

	/**
	 * Runs once per instance from either constructor. Inflating with a null parent drops the
	 * root's XML layout params, which is why onCreate passes full width and wrap-content height to
	 * setContentView.
	 */
	private void initView() {
		mRoot = LayoutInflater.from(mContext).inflate(R.layout.dialog_base, null);
		mFoot = mRoot.findViewById(R.id.ll_dialog_foot);
		mBody = mRoot.findViewById(R.id.ll_dialog_body);
		mHead = mRoot.findViewById(R.id.ll_dialog_head);
		mTitleView = mRoot.findViewById(R.id.tv_dialog_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public BaseDialog titleRightIcon(int iconResId, View.OnClickListener onClickListener) {
		return this;
	}

	/**
	 * Zero hides the whole head section rather than leaving an empty title bar; any other value is
	 * read as a string resource id and makes the head visible again.
	 */
	public BaseDialog title(int titleIdOrZero) {
		if (titleIdOrZero != 0) {
			mTitleView.setText(titleIdOrZero);
			mHead.setVisibility(View.VISIBLE);
		} else {
			mHead.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Zero removes any left-hand drawable; otherwise the drawable is loaded from resources and
	 * drawn at its own size to the left of the title text.
	 */
	public BaseDialog titleIcon(int iconIdOrZero) {
		if (iconIdOrZero == 0) {
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			Drawable drawable = mContext.getResources().getDrawable(iconIdOrZero);
			mTitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		return this;
	}

	public Button button(View.OnClickListener onClickListener, int buttonTextId, int buttonResId) {
		// Passing mFoot with attachToRoot false gives the button layout params from its XML
		// without adding it yet; it appears only after buildButtons(), and the returned button can
		// still be changed until then.
		Button button = (Button) LayoutInflater.from(mContext).inflate(buttonResId, mFoot, false);
		button.setText(buttonTextId);
		button.setOnClickListener(onClickListener);
		mButtons.add(button);
		return button;
	}

	/**
	 * For three queued buttons the footer receives button, divider, button, divider, button, since
	 * only the last button gets no divider after it. With none queued, the footer's visibility is
	 * left as the layout set it.
	 */
	public BaseDialog buildButtons() {
		if (mButtons != null && mButtons.size() > 0) {
			mFoot.setVisibility(View.VISIBLE);
			for (int i = 0; i < mButtons.size(); i++) {
				Button b = mButtons.get(i);
				addButton(mFoot, b);
				if (i < mButtons.size() - 1) {
					addBlankView(mFoot);
				}
			}
		}
		return this;
	}

	private void addButton(LinearLayout layout, Button button) {
		// A button without params gets zero width and weight 1, so such buttons split the footer
		// width equally; a button that already has params keeps them.
		if (button.getLayoutParams() == null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			layout.addView(button, layoutParams);
		} else {
			layout.addView(button);
		}
	}

	private void addBlankView(LinearLayout layout) {
		// A 1-pixel-wide, full-height line; weight 0 keeps it out of the share of free space that
		// the buttons split.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 0;
		View view = new View(mContext);
		view.setBackgroundColor(0xFFD7D7D7);
		layout.addView(view, layoutParams);
	}

	/**
	 * Each call appends one more message view below whatever the body already holds. The text is
	 * parsed as HTML, so tags such as <b> take effect, and a null msg fails at toString().
	 */
	public void message(CharSequence msg) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, mBody, false);
		TextView textView = view.findViewById(R.id.message);
		textView.setText(Html.fromHtml(msg.toString()));
		mBody.addView(view);
	}

	public void view(View view) {
		mBody.addView(view);
	}

	/**
	 * Neither argument changes the result: every call returns zero width, full height and weight
	 * 1, the same params addButton gives a button that has none.
	 */
	public static LinearLayout.LayoutParams getButtonLayoutParams(int buttonCount, int index) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		return layoutParams;
	}
}
