/*
 * Shows hymn rows, each with a number and a name, in a RecyclerView, highlights the last tapped
 * row in grey, and on tap opens PdfViewerActivity with that row's index. titleList is what gets
 * displayed, while mStringFilterList keeps the list given to the constructor. The filter searches
 * mStringFilterList and replaces titleList with the result. currentPos is a position in titleList
 * that the click handler writes and onBindViewHolder reads.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HymnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public Context mContext;
    private LayoutInflater inflater;
    /**
     * Both fields start as the same list passed to the constructor; only filtering makes titleList
     * a different list.
     */
    List<SingleRow> titleList = Collections.emptyList();
    List<SingleRow> mStringFilterList = Collections.emptyList();
    SingleRow current;
    /**
     * -1 means no row is highlighted.
     */
    int currentPos=-1;

    private MyFilter myFilter;

    // create constructor to initialize context and hymn titles list
    public HymnAdapter(Context mContext, List titleList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.titleList = titleList;
        this.mStringFilterList = titleList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView never reuses
     * one position's holder for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_row, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        current = titleList.get(position);

        myHolder.textNum.setText(current.getNumber());
        myHolder.textHymn.setText(current.getName());
        // Each bind sets the background one way or the other, so a rebind never leaves a stale
        // grey highlight.
        if (currentPos == position) {
            myHolder.itemView.setBackgroundResource(R.color.grey);
        } else {
            myHolder.itemView.setBackgroundResource(android.R.color.background_light);
        }
    }

    @Override
    public int getItemCount() {
        return titleList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textHymn;
        TextView textNum;

        // create constructor to get widget reference
        public MyHolder(View itemView) {
            super(itemView);
            textNum = itemView.findViewById(R.id.hymnNum);
            textHymn = itemView.findViewById(R.id.hymnText);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped position is taken from the holder at click time and every row is
                    // rebound to move the highlight. Until the next layout after that rebinding the
                    // position is unknown, and a tap then does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    currentPos = getAdapterPosition();
                    notifyDataSetChanged();
                    // getIndex() is the hymn's index in the full list, and it is what the PDF
                    // viewer receives as "Position", not the filtered row position.
                    int indexval = titleList.get(currentPos).getIndex();
                    final Intent myIntent = new Intent(mContext, org.ralteto.de.lobgesangwjg.PdfViewerActivity.class);
                    myIntent.putExtra("Position", indexval);
                    v.setSelected(true);
                    mContext.startActivity(myIntent);

                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        
        // One filter is created on first use and reused after that.
        if (myFilter == null) {
            myFilter = new MyFilter();
        }
        return myFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults myFilterResults = new FilterResults();
            ArrayList<SingleRow> filteredLst = new ArrayList<>();
            // For a non-empty query, the name matches case-insensitively because both sides are
            // upper-cased, and the number matches by case-sensitive substring. Example: "12"
            // matches the numbers "12", "112" and "120".
            if (constraint != null && constraint.length() > 0) {

                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if (  mStringFilterList.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())
                            || (mStringFilterList.get(i).getNumber().contains(constraint))
                            ) {

                        // Matching rows are copied into new SingleRow objects, so the filtered
                        // list does not share row objects with mStringFilterList.
                        SingleRow row = new SingleRow( mStringFilterList.get(i).getName(),  mStringFilterList.get(i).getNumber(),mStringFilterList.get(i).getIndex());
                        filteredLst.add(row);
                    }
                }
                myFilterResults.count = filteredLst.size();
                myFilterResults.values = filteredLst;
            } else {
                myFilterResults.count =  mStringFilterList.size();
                myFilterResults.values =  mStringFilterList;
            }
            return myFilterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the UI thread after performFiltering, so titleList is
            // replaced only there, just before every row is rebound.
            titleList = (ArrayList<SingleRow>) results.values;
            notifyDataSetChanged();

        }
    }
}
