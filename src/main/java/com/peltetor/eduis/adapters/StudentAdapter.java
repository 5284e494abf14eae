/*
 * Turns a list of Student objects into RecyclerView rows. Each row uses a layout chosen by the
 * caller and shows the student's first and last name and a photo in a circular image, and a tap on
 * the row is passed to a callback. RecyclerView calls onCreateViewHolder to build a holder that
 * finds the row's views once, then calls onBindViewHolder for each position to fill them in. The
 * list, listener and layout id are set once in the constructor, and the list is kept by reference
 * rather than copied.
 */
package com.peltetor.eduis.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.PhotoManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {

    private List<Student> students;
    private OnItemClickListener listener;
    /**
     * Must name a layout that contains the studentCircleImageView, firstNameTextView,
     * lastNameTextView and rightArrowTextView ids, because StudentViewHolder looks each of them
     * up.
     */
    private int layoutId;

    public interface OnItemClickListener {
        void onItemClick(Student student);
    }

    public StudentAdapter(List<Student> students, OnItemClickListener listener, int layoutId) {
        this.students = students;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // XML, while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        Student student = students.get(position);
        holder.firstNameTextView.setText(student.getFirstName());
        holder.lastNameTextView.setText(student.getLastName());
        PhotoManager.loadSutdentPhoto(student.getStudentId(), holder.studentCircleImageView, true);
        // Runs on every bind, so a recycled row's click handler is swapped for one that reports
        // the student now shown in that row.
        holder.bind(student, listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows and never calls
        // onBindViewHolder.
        return students != null ? students.size() : 0;
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {

        private TextView firstNameTextView;
        private TextView lastNameTextView;
        private TextView rightArrowTextView;
        private CircleImageView studentCircleImageView;

        public StudentViewHolder(View itemView) {
            super(itemView);
            studentCircleImageView = itemView.findViewById(R.id.studentCircleImageView);
            firstNameTextView = itemView.findViewById(R.id.firstNameTextView);
            lastNameTextView = itemView.findViewById(R.id.lastNameTextView);
            rightArrowTextView = itemView.findViewById(R.id.rightArrowTextView);
            FontManager.markAsIconContainer(itemView.findViewById(R.id.rightArrowTextView));
        }

        public void bind(final Student student, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(student);
                }
            });
        }
    }
}
