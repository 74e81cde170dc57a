/*
 * Binds sale products into list rows showing an image, title, shop, current and former price,
 * sales count, coupon value and a source icon. getView inflates activity_product_item only when no
 * row is offered for reuse and keeps the eight child views in a ViewHolder tag. It rewrites every
 * field on each call, and images load asynchronously through Picasso.
 */
package com.tellevan.cook.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellevan.cook.app.R;
import com.tellevan.cook.app.model.SaleProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductsListAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<SaleProduct> mLists = null;

	public ProductsListAdapter(Context context, ArrayList<SaleProduct> lists) {
		this.mContext = context;
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Binding happens only for a position inside a non-empty list; otherwise the passed-in
		// convertView is returned unchanged.
		if (mLists.isEmpty() == false && mLists.size() > position) {
			SaleProduct product = mLists.get(position);
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_product_item, null);
				holder = new ViewHolder();
				holder.main_imageView = convertView.findViewById(R.id.main_image_iv);
				holder.come_from_type = convertView.findViewById(R.id.come_from_app);
				holder.product_title = convertView.findViewById(R.id.product_title_tv);
				holder.come_from_shop = convertView.findViewById(R.id.come_from_shop);
				holder.now_price = convertView.findViewById(R.id.now_price_tv);
				holder.before_price = convertView.findViewById(R.id.before_price_tv);
				holder.sale_number = convertView.findViewById(R.id.sale_number_tv);
				holder.coupon = convertView.findViewById(R.id.coupon_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.product_title.setText(product.getProduct_title());
			holder.come_from_shop.setText(product.getCome_from_shop());
			// Prices are shown as the raw getter strings, with a currency sign before the current
			// price and a unit word after the former one; no rounding or formatting is applied.
			holder.now_price.setText("￥" + product.getNow_price());
			holder.before_price.setText(product.getBefore_price() + "元");
			holder.before_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中线文本
			holder.sale_number.setText("销量:" + product.getSale_number());
			holder.coupon.setText(product.getCoupon() + "元劵");
			// A type of "0" selects one source icon and any other value the other; a null type
			// throws NullPointerException. The bitmap is decoded from resources on every bind.
			if (product.getCome_from_type().equals("0")) {
				holder.come_from_type.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_tianmao));
			} else {
				holder.come_from_type.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_taobao));
			}
			if (TextUtils.isEmpty(product.getMain_image_url()) == false) {
				// The placeholder shows until the download lands, and Picasso ties each request to
				// its ImageView, so a newer load into a recycled row replaces the older one.
				Picasso.with(mContext).load(product.getMain_image_url()).placeholder(mContext.getResources().getDrawable(R.drawable.goto_shop_bg)).into(holder.main_imageView);
			} else {
				// Cancelling first stops a load begun for the row's previous item from filling the
				// now-empty image later.
				Picasso.with(mContext).cancelRequest(holder.main_imageView);
				holder.main_imageView.setImageBitmap(null);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView main_imageView;
		ImageView come_from_type;
		TextView product_title;
		TextView come_from_shop;
		TextView now_price;
		TextView before_price;
		TextView sale_number;
		TextView coupon;
	}

}
