/*
 * Shows a list of Sentence entries as rows with a position number, the sentence content and a
 * writer line. The list is held by reference and read on each getView call. Row views are recycled
 * through a ViewHoler kept in each view's tag, so the three text views are looked up only once per
 * inflated row.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotec.bean.Sentence;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {

    ArrayList<Sentence> sentences;
    Context context;

    public ListViewAdapter(ArrayList<Sentence> sentences, Context context) {
        this.sentences = sentences;
        this.context = context;
    }

    @Override
    public int getCount() {
        if(sentences!=null){
            return sentences.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, a layout resource id, rather than an id derived from its
        // position.
        return R.id.story_item_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer = null;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.story_share_item_layout,null,false);
            holer = new ViewHoler();
            holer.contentView = (TextView) convertView.findViewById(R.id.story_item_tv);
            holer.userNameView = (TextView) convertView.findViewById(R.id.story_item_user_name);
            holer.indexView = (TextView) convertView.findViewById(R.id.story_item_index);
            convertView.setTag(holer);
        }else{
            holer = (ViewHoler)convertView.getTag();
        }

        // The number shown starts at 0 for the first row.
        holer.indexView.setText(String.valueOf(position));
        holer.contentView.setText(sentences.get(position).content);
        // The writer line is filled only when editorName is non-null, and cleared otherwise.
        if(sentences.get(position).editorName!=null){
           // When the first row has an editor name, it shows a fixed string resource as the writer
           // instead of that name. Later rows format their own editorName into the story_writer
           // text.
           if(position == 0 ){
               holer.userNameView.setText(context.getResources().getString(R.string.story_writer,WBContext.getAppContext().getString(R.string.app_str_auto_1969)));
           }else {
               holer.userNameView.setText(context.getResources().getString(R.string.story_writer,sentences.get(position).editorName));
           }
        }else{
           // Needed because a recycled row could still show the writer of the sentence it
           // displayed before.
           holer.userNameView.setText("");
        }
        return convertView;
    }



    public static class ViewHoler{
        TextView contentView;
        TextView userNameView;
        TextView indexView;
    }
}
