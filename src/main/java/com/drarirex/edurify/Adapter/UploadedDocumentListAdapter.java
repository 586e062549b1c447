/*
 * Binds each UploadModel in the caller's list to an item_uploaded_document row and sends row and
 * button taps to an ItemListener. The list is held by reference, not copied, so the caller must
 * notify the adapter after changing it. Each ViewHolder keeps the model from its last setData in
 * item. The row tap and both button handlers read that field at click time, so they act on
 * whatever document the recycled row now shows. A null listener turns every tap into a no-op.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.UploadModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Shows uploaded documents with their topic, subject, chapter and due date. A tap on the row opens
 * the document; the submissions button reports onEditClick and the delete button onDeleteClick.
 */
public class UploadedDocumentListAdapter extends RecyclerView.Adapter<UploadedDocumentListAdapter.ViewHolder> {

    Context mContext;
    ArrayList<UploadModel> mValues;
    protected ItemListener mListener;

    /**
     * The listener may be null; each handler checks it before use.
     */
    public UploadedDocumentListAdapter(Context context, ArrayList<UploadModel> documentList, UploadedDocumentListAdapter.ItemListener listener) {
        mContext = context;
        mValues = documentList;
        mListener = listener;
    }

    @Override
    public UploadedDocumentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_uploaded_document, parent, false);
        return new UploadedDocumentListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UploadedDocumentListAdapter.ViewHolder holder, int position) {
        // Rebinding replaces the holder's item, so every handler follows the newly shown document.
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewSubject;
        private final TextView textViewDueDate;

        /**
         * Null until the first setData; all three click handlers read it.
         */
        UploadModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewTopic = itemView.findViewById(R.id.textDocumentTopic);
            textViewSubject = itemView.findViewById(R.id.textDocumentSubject);
            textViewDueDate = itemView.findViewById(R.id.textDocumentDueDate);
            Button btnSubmissions = itemView.findViewById(R.id.buttonDocumentSubmissions);
            // The submissions button reports through onEditClick, so a listener that handles
            // submissions must do it there.
            btnSubmissions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEditClick(item);
                    }
                }
            });
            Button btnDelete = itemView.findViewById(R.id.buttonDeleteDocument);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(item);
                    }
                }
            });
        }

        public void setData(UploadModel item) {
            this.item = item;
            textViewTopic.setText(item.getTopic());
            // For example, subject "Maths" and chapter "Algebra" give "Subject : Maths\nChapter :
            // Algebra".
            textViewSubject.setText("Subject : " + item.getSubject() + "\nChapter : " + item.getChapter());
            // The due date is optional and shown as the server sends it.
            Object dueDate = item.getDueDate();
            // The due date is an Object, so the check uses its toString(); null and an empty
            // string both take the else branch.
            if (dueDate != null && dueDate.toString().length() > 0) {
                textViewDueDate.setText("Due Date : " + dueDate);
            } else {
                // The text must be cleared, not left alone, or a recycled row would keep the
                // previous document's due date.
                textViewDueDate.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // A tap on the row outside the two buttons ends here; the buttons have their own
            // listeners.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(UploadModel item);
        void onDeleteClick(UploadModel item);
        void onEditClick(UploadModel item);
    }
}
