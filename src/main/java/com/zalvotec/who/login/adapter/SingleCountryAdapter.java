/*
 * Fills each row of a country list with a single text of the form name(number); for example,
 * "Chile" and "+56" become "Chile(+56)". The item layout passed to the constructor must contain
 * the view R.id.str_item.
 */
package com.zalvotec.who.login.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.bean.CountryModel;

import java.util.List;

public class SingleCountryAdapter extends WanbaBaseAdapter<CountryModel> {
    public SingleCountryAdapter(Context context, List<CountryModel> datas, int mItemLayoutId) {
        super(context, datas, mItemLayoutId);
    }

    @Override
    public void convert(final ViewHolder viewHolder, final CountryModel item, final int position) {
        String countryName = item.getCountryName();
        String countryNumber = item.getCountryNumber();

        viewHolder.setTextString(R.id.str_item,countryName+"("+countryNumber+")");

    }


}
