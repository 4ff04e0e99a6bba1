/*
 * Fragment that shows the videos from AccountInfo in a staggered grid under two headers, lets the
 * user select unlocked videos, and starts a test with them. onCreate reads the "uri_supplier"
 * argument and the repository. onCreateView loads the videos and restores the selection, but waits
 * for the first layout pass to size the grid: only then is the column count known and the adapter
 * built. Clicks go to toggleSelection, which edits selectedIds and the tapped item's overlay, or
 * asks the host to unlock a locked video. The inner adapter reads the same selectedIds and
 * progressById when binding, so rebinding a row redraws its state. onResume rebuilds the adapter
 * and may show the rate dialog.
 */
package app.videolist;

import com.lanrizo.theorytest.R;

import androidx.core.graphics.Insets;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import common.HeaderViewHolder;
import model.VideoItem;
import common.VideoUriSupplier;
import common.VideoViewHolder;
import com.lanrizo.theorytest.auxiliary.RecyclerItemClickSupport;

import progress.AccountInfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrizo.hptlibrary.actualtest.VideosTestActivity;
import com.lanrizo.hptlibrary.menu.PlayIntroductionActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends Fragment {
  /**
   * Stays null until the first layout pass builds it; onResume checks this to decide whether to
   * rebuild.
   */
  protected VideoListAdapter adapter;
  private VideoUriSupplier uriSupplier;
  private AccountInfo repository;

  /**
   * Raw list of VideoItem, reloaded from the repository whenever the adapter is rebuilt;
   * startSelectedTest also iterates it.
   */
  private List videos;
  private RecyclerView recyclerView;
  /**
   * Zero means the width has not been measured yet; both the layout listener and refreshList test
   * for zero.
   */
  private int columnCount;
  /**
   * Maps video id to a percentage that is cast to int at bind time. Nothing in this class adds
   * entries, so on its own no progress bar is shown.
   */
  protected HashMap progressById = new HashMap();

  /**
   * Ids of the selected videos. It survives recreation through onSaveInstanceState, and the
   * adapter reads it at bind time.
   */
  private ArrayList selectedIds;
  private boolean analyticsEnabled;
  private FirebaseAnalytics analytics;

  /**
   * Stays null when the activity does not implement VideoListHost, so notifyHost then does
   * nothing.
   */
  private VideoListHost host;
  private SharedPreferences prefs;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires arguments carrying a "uri_supplier" parcelable; without arguments, getArguments()
    // returns null and this line throws.
    uriSupplier = getArguments().getParcelable("uri_supplier");
    repository = AccountInfo.getInstance(getActivity());

    // If the host Activity implements VideoListHost, store it.
    FragmentActivity activity = getActivity();
    if (activity instanceof VideoListHost) {
      host = (VideoListHost) activity;
    }
  }

  /**
   * Header rows fail the instanceof check and are ignored. The overlay is changed directly on the
   * clicked view and the adapter is not notified.
   */
  private void toggleSelection(int position, View view) {
    if (adapter.getItem(position) instanceof VideoItem) {
      VideoItem itemThatWasClicked = (VideoItem) adapter.getItem(position);

      // A locked video is never selected; the host is asked to handle unlocking instead.
      if (itemThatWasClicked.isLocked()) {
        notifyHost();
        return;
      }

      View indicator = view.findViewById(R.id.overlay);
      if (selectedIds.contains(itemThatWasClicked.getId())) {
        // The id is known to be present here, so indexOf is not -1. Removing by that index avoids
        // remove(int) treating a primitive id as a list position.
        selectedIds.remove(selectedIds.indexOf(itemThatWasClicked.getId()));
        indicator.setVisibility(View.INVISIBLE);
      } else {
        selectedIds.add(itemThatWasClicked.getId());
        indicator.setBackgroundColor(Color.WHITE);
        indicator.setVisibility(View.VISIBLE);
      }
    }
  }

  protected void notifyHost() {
    if (host != null) {
      host.onUnlockRequested();
    }
  }

  private void startSelectedTest() {
    // Keeps the order of the video list, not the order of tapping. For example, tapping 7 then 2
    // yields [2, 7] if 2 comes first in videos.
    ArrayList selectedVideos = new ArrayList();
    for (VideoItem video : (List<VideoItem>) videos) {
      if (selectedIds.contains(video.getId())) {
        selectedVideos.add(video);
      }
    }

    if (selectedVideos.isEmpty()) {
      createNothingSelectedDialog(getActivity()).show();
    } else if (!Boolean.valueOf(prefs.getString("user_saw_introduction", "false"))) {
      // If user hasn't seen introduction, ask to see it
      createIntroDialog(selectedVideos).show();
    } else {
      // Otherwise, start the test
      startTest(selectedVideos);
    }
  }

  /**
   * Creates and returns the intro dialog, shown when a test is started before
   * the user has seen the introduction.
   */
  public AlertDialog createIntroDialog(ArrayList selectedVideos) {
    final Context activity = getActivity();
    AlertDialog dialog = new AlertDialog.Builder(activity)
        .setTitle("DVSA introduction")
        .setMessage(R.string.introduction_message)
        .setPositiveButton("Show Introduction",
            (di, which) -> {
              startIntroduction();
              di.dismiss();
            }
        )
        .setNegativeButton("Start Test",
            (di, which) -> {
              startTest(selectedVideos);
              di.dismiss();
            }
        ).create();
    // The buttons are recolored in the show listener because getButton only returns them once the
    // dialog is shown.
    dialog.setOnShowListener(
        (di) -> {
          dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
              ContextCompat.getColor(activity, R.color.dialog_button)
          );
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
              ContextCompat.getColor(activity, R.color.dialog_button)
          );
        }
    );
    return dialog;
  }

  /**
   * Sets user_saw_introduction to true, then launches PlayIntroductionActivity to show the video.
   */
  protected void startIntroduction() {
    // The flag is written before the activity launches, so later test starts skip the intro
    // dialog.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("user_saw_introduction", "true");
    editor.apply();
    startActivity(PlayIntroductionActivity.newIntent(getActivity(), uriSupplier));
  }

  /**
   * Creates an intent for VideosTestActivity to start a test including the given list of videos.
   * Displays a dialog if selectedVideos is empty.
   */
  protected void startTest(ArrayList<VideoItem> selectedVideos) {
    if (selectedVideos.isEmpty()) {
      createNothingSelectedDialog(getActivity()).show();
    } else {
      // Clearing before the test launches means the list comes back with nothing selected when
      // onResume rebuilds the adapter.
      selectedIds.clear();
      startActivity(VideosTestActivity.createIntent(getActivity(), uriSupplier, selectedVideos));
    }
  }

  /**
   * Clears the selection and, once the column count is known, reloads the videos into a new adapter.
   */
  public void refreshList() {
    selectedIds.clear();
    // Before the first layout no grid exists yet, and the layout listener will build it, so only
    // the selection is cleared.
    if (columnCount == 0) {
      return;
    }
    videos = repository.getAllVideos();
    adapter = new VideoListAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
    RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(
        new RecyclerItemClickSupport.ItemClickListener() {
          @Override
          public void onItemClicked(RecyclerView recyclerView, int position, View view) {
            toggleSelection(position, view);
          }
        });
  }

  /**
   * Static so it can be built from any Context; OK only dismisses the dialog.
   */
  public static AlertDialog createNothingSelectedDialog(Context context) {
    final AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle("Nothing selected!")
        .setMessage("Please select at least one video")
        .setPositiveButton("OK",
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }).create();
    dialog.setOnShowListener(
        (DialogInterface di) -> dialog.getButton(
                DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.dialog_button)
            ));
    return dialog;
  }


  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // prefs is first assigned here, not in onCreate, so startSelectedTest, startIntroduction and
    // onResume rely on the view having been created.
    prefs = getActivity().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    // analytics is only created when this flag is true, and onResume checks the same flag before
    // using it.
    analyticsEnabled = prefs.getBoolean("analytics_enabled_current_value", true);
    if (analyticsEnabled) {
      analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    // Inflate the layout for this fragment. The 2nd parameter of inflate is a ViewGroup that will be the parent.
    View root = inflater.inflate(R.layout.fragment_video_list, container, false);
    // The videos are loaded now, but the adapter that shows them is built later, in the layout
    // listener.
    videos = repository.getAllVideos();

    // With no saved state the selection starts empty; otherwise it is restored from the list saved
    // in onSaveInstanceState.
    if (savedInstanceState == null) {
      selectedIds = new ArrayList();
    } else {
      selectedIds = savedInstanceState.getIntegerArrayList("selected_videos");
    }

    recyclerView = root.findViewById(R.id.video_list);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    root.addOnLayoutChangeListener(
        (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
          // Runs only once: after the first computation, later layout changes keep the same column
          // count.
          if (columnCount != 0) {
            return;
          }
          int cellWidth = getResources().getDimensionPixelSize(R.dimen.video_item_width) + getResources().getDimensionPixelSize(R.dimen.video_item_margin) * 2;
          // Integer division drops the remainder. For example, with a 160px item and an 8px
          // margin, cellWidth is 176, so a 720px-wide root gives 4 columns.
          columnCount = (right - left) / cellWidth;

          adapter = new VideoListAdapter(getActivity());
          recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
          recyclerView.setAdapter(adapter);
        }
    );
    // Clicks are wired here once; refreshList attaches a listener again when it rebuilds the
    // adapter.
    RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(
        (recyclerView, position, view) -> toggleSelection(position, view)
    );

    TextView startIntroduction = root.findViewById(R.id.show_introduction_button);
    startIntroduction.setOnClickListener((view) -> startIntroduction());

    TextView startTest = root.findViewById(R.id.start_test_button);
    startTest.setOnClickListener((view) -> startSelectedTest());

    // Cleared each time the view is created. onResume shows the rate dialog only if this flag is
    // true by then.
    prefs.edit().putBoolean("passed_test_in_current_session", false).apply();

    ViewGroup bottomButtonsContainer = root.findViewById(R.id.bottom_buttons);
    // Records the heights from the layout before any inset is applied, so each later inset pass
    // adds the inset to the original height rather than stacking it.
    int[] originalHeights = new int[bottomButtonsContainer.getChildCount()];
    for (int i = 0; i < bottomButtonsContainer.getChildCount(); i++) {
      View v = bottomButtonsContainer.getChildAt(i);
      originalHeights[i] = v.getLayoutParams().height;
    }
    ViewCompat.setOnApplyWindowInsetsListener(bottomButtonsContainer, (v, insets) -> {
      Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
      for (int i = 0; i < bottomButtonsContainer.getChildCount(); i++) {
        View child = bottomButtonsContainer.getChildAt(i);

        // Grow each fixed-height button by the bottom inset and pad its content by the same amount.
        int originalHeight = originalHeights[i];
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only buttons with an explicit
        // height are resized. For example, a 48px button with a 24px bottom inset becomes 72px
        // high with 24px bottom padding.
        if (originalHeight > 0) {
          ViewGroup.LayoutParams params = child.getLayoutParams();
          params.height = originalHeight + systemBarInsets.bottom;
          child.setLayoutParams(params);

          child.setPadding(
              child.getPaddingLeft(),
              child.getPaddingTop(),
              child.getPaddingRight(),
              systemBarInsets.bottom
          );
        }
      }
      // The insets are returned unconsumed, so other views still receive them.
      return insets;
    });

    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilding picks up changes made while the fragment was hidden, such as stars or locks
    // updated by a test. A null adapter means the first layout has not happened, and the listener
    // will build it.
    if (adapter != null) {
      // Reload the videos and recreate the adapter
      videos = repository.getAllVideos();
      adapter = new VideoListAdapter(getActivity());
      recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
      recyclerView.setAdapter(adapter);
    }

    if (analyticsEnabled) {
      analytics.setCurrentScreen(getActivity(), "Video List", getClass().getSimpleName());
    }
    AppHelpers.logMessage(getActivity(), "Video List");

    // The rate dialog needs three conditions: not yet rated, at least three passes, and a pass in
    // this session. Resetting passed_count to 0 means three more passes are needed before it can
    // appear again.
    if (!prefs.getBoolean("rate_done", false) && prefs.getInt("passed_count", 0) >= 3) {
      if (prefs.getBoolean("passed_test_in_current_session", false)) {
        AppHelpers.createRateDialog(getActivity(), uriSupplier).show();
        prefs.edit().putInt("passed_count", 0).apply();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Restored in onCreateView when the fragment is recreated.
    outState.putIntegerArrayList("selected_videos", selectedIds);
  }

  /**
   * Flattens the videos into one list: a header string, the "cgi" videos, a second header, then
   * the "clip" videos.
   */
  public class VideoListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public VideoListAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      buildItems();
    }

    /**
     * Both headers are added even when their section is empty. Videos whose names start with
     * neither prefix are left out, and each section keeps the order of the videos list.
     */
    private void buildItems() {
      items = new ArrayList();
      items.add("DVSA CGI videos");
      for (VideoItem i : (List<VideoItem>) videos) {
        if (i.getVideoName().startsWith("cgi")) {
          items.add(i);
        }
      }
      items.add("DVSA non-CGI videos");
      for (VideoItem i : (List<VideoItem>) videos) {
        if (i.getVideoName().startsWith("clip")) {
          items.add(i);
        }
      }
    }


    public Object getItem(int i) {
      return items.get(i);
    }

    @Override
    public int getItemViewType(int position) {
      // 0 marks a header and 1 a video; onCreateViewHolder and onBindViewHolder switch on these
      // same values.
      final int VIDEO = 1;
      final int HEADER = 0;
      if (items.get(position) instanceof VideoItem) {
        return VIDEO;
      } else {
        return HEADER;
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      switch (viewType) {
        case 0:
          view = inflater.inflate(R.layout.item_video_header, parent, false);
          return new HeaderViewHolder(view);
        case 1:
          view = inflater.inflate(R.layout.item_video, parent, false);
          return new VideoViewHolder(view);
      }
      // Not reached for items built by buildItems, since getItemViewType only returns 0 or 1.
      return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (holder.getItemViewType()) {
        case 0:
          ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams())
              .setFullSpan(true);
          String header = (String) items.get(position);
          ((HeaderViewHolder) holder).title.setText(header);
          break;
        case 1:
          VideoItem item = (VideoItem) items.get(position);
          VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
          String image = item.getImageName();
          // Looks up the thumbnail by drawable name; getIdentifier returns 0 when no drawable has
          // that name.
          int id = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
          videoViewHolder.thumbnail.setImageResource(id);
          // Concatenating with "" turns the id into text; passing an int to setText would be read
          // as a string resource id.
          videoViewHolder.numberText.setText(item.getId()+"");
          videoViewHolder.numberText.setBackgroundResource(R.drawable.number_background);
          // Star k is shown when stars is at least k, except star5, which needs exactly 5. For
          // example, 3 stars shows stars 1 to 3 and hides 4 and 5.
          int stars = item.getStars();
          if (stars >= 1) {
            videoViewHolder.star1.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.star1.setVisibility(View.INVISIBLE);
          }
          if (stars >= 2) {
            videoViewHolder.star2.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.star2.setVisibility(View.INVISIBLE);
          }
          if (stars >= 3) {
            videoViewHolder.star3.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.star3.setVisibility(View.INVISIBLE);
          }
          if (stars >= 4) {
            videoViewHolder.star4.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.star4.setVisibility(View.INVISIBLE);
          }
          if (stars == 5) {
            videoViewHolder.star5.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.star5.setVisibility(View.INVISIBLE);
          }

          // -1 stands for no progress entry; it is only read when hasProgress is true.
          boolean hasProgress = progressById != null && progressById.containsKey(item.getId());
          int progress = -1;
          if (hasProgress) {
            progress = (int) progressById.get(item.getId());
          }

          // The overlay checks conditions in this order: locked gives black, selected gives white,
          // progress under 100 gives black, otherwise it is hidden. For example, an unlocked,
          // unselected video at 40% gets a black overlay.
          if (item.isLocked()) {
            videoViewHolder.overlay.setBackgroundColor(Color.BLACK);
            videoViewHolder.overlay.setVisibility(View.VISIBLE);
          } else if (selectedIds.contains(item.getId())) {
            videoViewHolder.overlay.setBackgroundColor(Color.WHITE);
            videoViewHolder.overlay.setVisibility(View.VISIBLE);
          } else if (hasProgress && progress < 100) {
            videoViewHolder.overlay.setBackgroundColor(Color.BLACK);
            videoViewHolder.overlay.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.overlay.setVisibility(View.INVISIBLE);
          }

          if (item.isLocked()) {
            videoViewHolder.lockIcon.setVisibility(View.VISIBLE);
          } else {
            videoViewHolder.lockIcon.setVisibility(View.GONE);
          }

          // The bar appears only when an entry exists and is below 100; a finished or untracked
          // video hides it.
          if (hasProgress) {
            if (progress >= 100) {
              videoViewHolder.progressBar.setVisibility(View.GONE);
            } else {
              videoViewHolder.progressBar.setVisibility(View.VISIBLE);
              videoViewHolder.progressBar.setProgress(progress);
            }
          } else {
            videoViewHolder.progressBar.setVisibility(View.GONE);
          }
          break;
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

  }

}
