/*
 * Lists forums in a ListView and shows a letter header above the first forum of each initial, and
 * it supplies fast-scroll positions through SectionIndexer. getView decides whether a row starts a
 * section by comparing the first letter of its decoded name with that of the previous row, so
 * headers come out once per letter only when the list is sorted by name. getPositionForSection
 * finds the first row whose raw name begins with the requested character.
 */
package com.zenrerio.boards.ie.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.model.forum.ForumComponent;

import java.util.List;

public class AzAdapter extends ArrayAdapter implements SectionIndexer {
    private final Context context;
    /**
     * The same list handed to ArrayAdapter; getCount and getItem read it directly.
     */
    private final List<ForumComponent> forumList;

    public AzAdapter(Context context, int textViewResourceId,
                     List<ForumComponent> objects) {
        super(context, textViewResourceId, objects);
        this.forumList = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.forumList.size();
    }

    @Override
    public Object getItem(int position) {
        return forumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section '#' maps to forumList.size(), one past the last row, rather than to a real row.
        if (section == '#') {
            return forumList.size();
        }
        // A linear scan that returns the first match. With names "Apple", "Art", "Boats", a
        // request for 'A' gives 0 and 'B' gives 2, and a letter with no forum gives -1. Only the
        // name is upper-cased, so the section must already be an upper-case character. Every name
        // must be non-empty, because charAt(0) throws on an empty string.
        for (int i = 0; i < forumList.size(); i++) {
            ForumComponent forum = forumList.get(i);

            char firstChar = forum.getName().toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every row is inflated anew, since section headers are added to it below
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View forumRow = inflater.inflate(R.layout.row_forum_az, parent, false);
        LinearLayout headerLayout = (LinearLayout) forumRow.findViewById(R.id.section);


        String forumName = Html.fromHtml(forumList.get(position).getName()).toString();

        // The name is HTML-decoded before its first letter is taken, so an entity such as "&amp;"
        // is compared as "&".
        char firstChar = forumName.toUpperCase().charAt(0);
        // The first row always gets a header. Later rows get one only when their initial differs
        // from the row above, so "Art" after "Apple" hides its header but "Boats" after "Art"
        // shows "B".
        if (position == 0) {
            setSection(headerLayout, forumName);
        } else {
            String preForumName = Html.fromHtml(forumList.get(position - 1).getName()).toString();
            char preFirstChar = preForumName.toUpperCase().charAt(0);
            if (firstChar != preFirstChar) {
                setSection(headerLayout, forumName);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }


        TextView forumText = (TextView) forumRow.findViewById(R.id.TextView01);

        forumText.setText(forumName);

        return forumRow;
    }

    /**
     * Colours the header strip and adds a bold label made from the upper-cased first character of
     * the decoded name.
     */
    private void setSection(LinearLayout header, String forumName) {
        header.setBackgroundColor(context.getResources().getColor(R.color.boards_read_background));
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.boards_standard_grey));
        textView.setText(forumName.substring(0, 1).toUpperCase());
        textView.setTextSize(17);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(textView);
    }
}
