/*
 * Backs a RecyclerView of practice rows: an optional feedback-request row, a group header, then
 * one row per primary category, with multi-selection tracked as ids. populateItems builds the item
 * list once in the constructor; getItemViewType picks a layout for each item, onCreateViewHolder
 * inflates it, and onBindViewHolder fills it from the item and from selectedIds. toggleSelection
 * adds or removes an id and redraws that row, using -1 for the header and the topic index for an
 * unlocked category. One animator started in the constructor drives the fill-in of rows bound
 * during its 1.5 seconds. onClose removes the feedback row and records in shared preferences that
 * the request was answered.
 */
package com.lanrizo.theorytest.practice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrizo.theorytest.auxiliary.AppHelpers;

import feedback.FeedbackRequestViewHolder;

import java.util.ArrayList;
import java.util.List;

import practiceitems.CompleteCategoryViewHolder;
import practiceitems.DisabledCategoryViewHolder;
import practiceitems.GroupHeader;
import practiceitems.GroupHeaderViewHolder;
import practiceitems.PracticeItem;
import practiceitems.ProgressCategoryViewHolder;

import app.billing.AppSettingsStore;
import app.category.PrimaryCategory;

public class PracticeAdapter extends RecyclerView.Adapter implements RequestForFeedbackView.CloseListener {

    private AppCompatActivity activity;
    private LayoutInflater inflater;
    /**
     * Rows in display order; index 0 holds the feedback placeholder when showFeedbackRequest was
     * true.
     */
    private List items = new ArrayList<>();
    /**
     * Boxed Long ids of selected rows: -1 for the group header, a category's topic index
     * otherwise.
     */
    private List selectedIds = new ArrayList<>();
    private boolean showFeedbackRequest;
    private GroupHeader header;
    private List categories;
    private AppSettingsStore preferences;
    /**
     * Runs once from 0 to 1; rows bound while it runs animate their values, rows bound after it
     * ends show final values at once.
     */
    private ValueAnimator animator;

    /**
     * Every element of categories must be a PrimaryCategory, because populateItems casts each one.
     */
    public PracticeAdapter(AppCompatActivity activity, GroupHeader header, List categories, boolean showFeedbackRequest) {
        this.activity = activity;
        preferences = new AppSettingsStore(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        this.header = header;
        this.categories = categories;
        this.showFeedbackRequest = showFeedbackRequest;
        populateItems();

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Order matters: onClose removes index 0, relying on the placeholder, when present, being
     * added before everything else.
     */
    private void populateItems() {
        if (showFeedbackRequest) {
            //Placeholder row at the top, shown as the feedback request
            items.add(new Object());
        }

        items.add(header);

        // The unchecked cast relies on the constructor's rule; an element that is not a
        // PrimaryCategory fails with ClassCastException here.
        for (PrimaryCategory category : (List<PrimaryCategory>) categories) {
            items.add(category);
        }
    }

    /**
     * Returns the live list, so a caller's changes alter the selection directly.
     */
    public List getSelectedIds() {
        return selectedIds;
    }

    /**
     * Flips the row's membership in selectedIds and redraws only that row; locked categories and
     * the feedback row are ignored. For example, toggling a category with topic index 3 twice
     * first adds 3L, then removes it again.
     */
    public void toggleSelection(View rowView, int position) {
        Object object = getItem(position);
        if (object instanceof PracticeItem) {
            if (object instanceof GroupHeader) {
                if (selectedIds.contains(-1L)) {
                    selectedIds.remove((Long) (-1L));
                    notifyItemChanged(position);
                } else {
                    selectedIds.add(-1L);
                    notifyItemChanged(position);
                }
            } else if (object instanceof PrimaryCategory) {
                PrimaryCategory category = (PrimaryCategory) object;
                if (!category.isLocked()) {
                    // The id is kept as a long so it boxes to Long, matching the Long elements
                    // that contains and remove compare against.
                    long id = category.getTopicIndex();
                    if (selectedIds.contains(id)) {
                        selectedIds.remove((Long) id);
                        notifyItemChanged(position);
                    } else {
                        selectedIds.add(id);
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy and triggers no redraw.
     */
    public void setSelectedIds(List selected) {
        selectedIds = selected;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof PrimaryCategory) {
            PrimaryCategory category = (PrimaryCategory) object;
            if (category.isLocked()) {
                return 3;
            }
            if (category.getProgress() == 100) {
                return 1;
            } else {
                return 2;
            }
        } else if (object instanceof GroupHeader) {
            return 0;
        }

        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch(viewType) {
            case 0:
                view = inflater.inflate(2131492979, parent, false);
                return new GroupHeaderViewHolder(view);
            case 1:
                view = inflater.inflate(2131492990, parent, false);
                return new CompleteCategoryViewHolder(view);
            case 2:
                view = inflater.inflate(2131492991, parent, false);
                return new ProgressCategoryViewHolder(view);
            case 3:
                view = inflater.inflate(2131492980, parent, false);
                return new DisabledCategoryViewHolder(view);
            case 4:
                view = inflater.inflate(2131492984, parent, false);
                return new FeedbackRequestViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PracticeItem data;
        // The feedback placeholder is a plain Object, so data is null for type 4, whose branch
        // does not read it.
        if (items.get(position) instanceof PracticeItem) {
            data = (PracticeItem) items.get(position);
        } else {
            data = null;
        }

        switch(holder.getItemViewType()) {
            case 0:
                GroupHeaderViewHolder headerHolder = (GroupHeaderViewHolder) holder;

                //Set highlight if row is selected
                if (selectedIds.contains(-1L))
                    headerHolder.row.setBackgroundColor(AppHelpers.getThemeColorAttr(activity, 2130969365));
                else
                    headerHolder.row.setBackground(null);

                GroupHeader groupHeader = (GroupHeader) data;
                int pickedQuestions = groupHeader.getPickedQuestionCount();

                headerHolder.countText.setText(String.valueOf(pickedQuestions));

                // Only a zero or negative count clears the container background; a positive count
                // leaves it unchanged.
                if (pickedQuestions <= 0) {
                    //Clear the background if no questions picked
                    headerHolder.container.setBackground(null);
                }

                break;
            case 1: //primary category complete view holder
                CompleteCategoryViewHolder completeHolder = (CompleteCategoryViewHolder) holder;
                PrimaryCategory completeCat = (PrimaryCategory) data;
                //Look up the icon drawable by its name
                int completeImageId = activity.getResources().getIdentifier(data.getIconName(), "drawable", activity.getPackageName());
                completeHolder.icon.setImageResource(completeImageId);
                //Set highlight if row is selected
                if (selectedIds.contains(completeCat.getTopicIndex())) {
                    completeHolder.row.setBackgroundColor(AppHelpers.getThemeColorAttr(activity, 2130969365));
                    completeHolder.icon.setColorFilter(AppHelpers.getThemeColorAttr(activity, 2130969585));
                } else {
                    completeHolder.row.setBackground(null);
                    completeHolder.icon.setColorFilter(AppHelpers.getThemeColorAttr(activity, 2130969584));
                }
                completeHolder.title.setText(data.getTitle() + " (" + completeCat.getQuestionCount() + ")");
                // While the animator runs, the circle and label grow with it: at animated value
                // 0.5 the radius is half the maximum and the text reads 50%. Once the animator has
                // ended, binds jump straight to the full circle.
                if (animator.isRunning()) {
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float currentValue = (Float) animation.getAnimatedValue();
                            int currentRadius = (int) (currentValue * completeHolder.circle.getMaxRadius());
                            int currentValueInt = (int) (currentValue * 100.0F);
                            completeHolder.circle.setRadius(currentRadius);
                            completeHolder.percentText.setText(currentValueInt + "%");
                        }
                    });
                } else {
                    completeHolder.circle.setRadius(completeHolder.circle.getMaxRadius());
                    completeHolder.percentText.setText("100" + "%");
                }
                break;
            case 2: //primary category progress view holder
                ProgressCategoryViewHolder progressHolder = (ProgressCategoryViewHolder) holder;
                PrimaryCategory progressCat = (PrimaryCategory) data;
                final int progress = progressCat.getProgress();
                // The icon drawable is resolved from the category's icon name on each bind.
                int progressImageId = activity.getResources().getIdentifier(data.getIconName(), "drawable", activity.getPackageName());
                progressHolder.icon.setImageResource(progressImageId);

                //Set highlight if row is selected
                if (selectedIds.contains(progressCat.getTopicIndex())) {
                    progressHolder.row.setBackgroundColor(AppHelpers.getThemeColorAttr(activity, 2130969365));
                    progressHolder.icon.setColorFilter(AppHelpers.getThemeColorAttr(activity, 2130969585));
                } else {
                    progressHolder.row.setBackground(null);
                    progressHolder.icon.setColorFilter(AppHelpers.getThemeColorAttr(activity, 2130969584));
                }
                progressHolder.title.setText(data.getTitle() + " (" + progressCat.getQuestionCount() + ")");
                if (animator.isRunning()) {
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Scales the category's own progress by the animated value, so
                            // progress 60 at value 0.5 shows 30%; the int cast truncates the
                            // fraction.
                            int progressValue = (int) ((Float) animation.getAnimatedValue() * progress);
                            progressHolder.progressBar.setProgress(progressValue);
                            progressHolder.percentText.setText(progressValue + "%");
                        }
                    });
                } else {
                    progressHolder.progressBar.setProgress(progress);
                    progressHolder.percentText.setText(progress + "%");
                }
                break;
            case 3: //primary category disabled view holder
                PrimaryCategory disabledCat = (PrimaryCategory) data;
                DisabledCategoryViewHolder disabledHolder = (DisabledCategoryViewHolder) holder;
                //Look up the icon drawable by its name
                int disabledImageId = activity.getResources().getIdentifier(data.getIconName(), "drawable", activity.getPackageName());
                disabledHolder.icon.setImageResource(disabledImageId);
                // Locked rows always get the unselected icon tint and no highlight, in line with
                // toggleSelection ignoring them.
                disabledHolder.icon.setColorFilter(AppHelpers.getThemeColorAttr(activity, 2130969584));
                disabledHolder.title.setText(data.getTitle() + " (" + disabledCat.getQuestionCount() + ")");
                break;
            case 4:
                FeedbackRequestViewHolder requestHolder = (FeedbackRequestViewHolder) holder;
                // The adapter itself is the close listener, so closing the request runs onClose.
                requestHolder.requestView.setOnRequestCloseListener(this);
                requestHolder.requestView.setFeedbackProvider(new RequestForFeedbackView.FeedbackProvider() {
                    @Override
                    public void submitFeedback() {
                        AppHelpers.showFeedbackDialog(activity);
                    }
                });
                break;
        }
    }

    @Override
    public void onClose() {
        items.remove(0);
        notifyItemRemoved(0);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "app_settings", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("request_was_answered", true).apply();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
