/*
 * Lists users' storage space as expandable RecyclerView rows. Each header row shows one
 * DMUserSpaceInfo, and a child row reads the item just above it to offer capacity-setting and
 * delete actions. Items are CommentItems whose type, TYPE_HEADER or TYPE_PERSON, chooses the
 * holder in onCreateViewHolder and the bind path in onBindViewHolder. Both bind paths read from
 * the visibleItems list of ExpandableRecyclerAdapter. Header rows look up the user id in App's
 * user list to load an avatar with Glide, and child-row taps call the UsesrClickListener set
 * through setUsesrClickListener, if there is one.
 */
package com.elnolix.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.droidlover.xrecyclerview.XRecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.zenribex.dmcsdk.model.DMUserSpaceInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.admin.UserManageFragment;
import com.elnolix.cloud.util.FileInfoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserExpandAdapter
    extends ExpandableRecyclerAdapter<UserExpandAdapter.CommentItem> {
  /**
   * Child rows use this type. Headers use TYPE_HEADER (1000), passed in CommentItem(DMUserSpaceInfo).
   */
  public static final int TYPE_PERSON = 1001;
  /**
   * Public and may be null, so every child-row click checks it before calling.
   */
  public UsesrClickListener usesrClickListener;
  /**
   * Passed to the HeaderViewHolder constructor of each header holder.
   */
  private XRecyclerView recyclerView;

  public UserExpandAdapter(Context context, XRecyclerView recyclerView) {
    super(context);
    this.recyclerView = recyclerView;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Any view type other than TYPE_HEADER, including TYPE_PERSON, gets the child layout.
    if (viewType != TYPE_HEADER) {
      return new ManagementChildViewHolder(inflate(R.layout.item_child_management, viewGroup));
    } else {
      return new ManagementViewHolder(inflate(R.layout.item_management, viewGroup), recyclerView);
    }
  }

  /**
   * This uses the same TYPE_HEADER test as onCreateViewHolder, so each cast matches the holder created
   * for that type.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) != TYPE_HEADER) {
      ((ManagementChildViewHolder) holder).bind(position);
    } else {
      ((ManagementViewHolder) holder).bind(position);
    }
  }

  /**
   * Scans App's cached user list in order and returns the first user whose id matches. It returns
   * null when the list is null or empty, or when no id matches.
   */
  public DMUserInfo getUserNicknameAndAvatar(int useId) {
    List<DMUserInfo> users = App.getInstance().getUsers();
    if (users != null && users.size() > 0) {
      for (DMUserInfo dmUserInfo : users) {
        if (dmUserInfo.getUserId() == useId) {
          return dmUserInfo;
        }
      }
    }
    return null;
  }

  public void setUsesrClickListener(UsesrClickListener usesrClickListener) {
    this.usesrClickListener = usesrClickListener;
  }

  public static class CommentItem extends ListItem {
    public DMUserSpaceInfo userSpaceInfo;

    public CommentItem(DMUserSpaceInfo userSpaceInfo) {
      super(TYPE_HEADER);
      this.userSpaceInfo = userSpaceInfo;
    }

    /**
     * Child rows carry no DMUserSpaceInfo, so userSpaceInfo stays null.
     * ManagementChildViewHolder.bind reads the item before the child row instead.
     */
    public CommentItem() {
      super(TYPE_PERSON);
    }
  }

  public class ManagementViewHolder extends HeaderViewHolder {
    CircleImageView imgAvatar;
    TextView tvCapacity;
    TextView tvAvailableCapacity;
    TextView tvName;
    TextView tvNameDetail;

    public ManagementViewHolder(View itemView, XRecyclerView recyclerView) {
      super(itemView, (ImageView) itemView.findViewById(R.id.item_arrow), recyclerView);
      tvName = (TextView) itemView.findViewById(R.id.tv_name);
      tvNameDetail = (TextView) itemView.findViewById(R.id.tv_name_detail);
      tvCapacity = (TextView) itemView.findViewById(R.id.tv_capacity_detail);
      tvAvailableCapacity = (TextView) itemView.findViewById(R.id.tv_available_capacity_detail);
      imgAvatar = (CircleImageView) itemView.findViewById(R.id.avata_icon);
    }

    @Override public void bind(int position) {
      // HeaderViewHolder's bind runs first with the same position, before the row texts are set.
      super.bind(position);
      final CommentItem singleItem = visibleItems.get(position);
      // userType 1 shows a fixed string instead of a phone number. Otherwise, an empty phone hides
      // tvName and drops tvNameDetail's top margin from 10 to 0 pixels so the nickname moves up.
      if (singleItem.userSpaceInfo.getUserType() == 1) {
        tvName.setText(R.string.DM_Admin_User_Historical);
      } else {
        String phone = singleItem.userSpaceInfo.getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
          tvName.setText("");
          setMargins(tvNameDetail, 0, 0, 0, 0);
          tvName.setVisibility(View.GONE);
        } else {
          tvName.setText(phone);
          setMargins(tvNameDetail, 0, 10, 0, 0);
          tvName.setVisibility(View.VISIBLE);
        }
      }
      tvNameDetail.setText(singleItem.userSpaceInfo.getNickName());

      long totalSize = singleItem.userSpaceInfo.getLimitSpace();
      // Both LIMIT_NOT_SET and a limit of -1 show the not-limited text. Any other limit is shown
      // as a size made readable by FileInfoUtils.
      if (singleItem.userSpaceInfo.getSpaceLimitSet() == UserManageFragment.LIMIT_NOT_SET) {
        tvCapacity.setText(R.string.DM_Admin_User_Manage_Not_Limit);
      } else {
        if (totalSize == -1) {
          tvCapacity.setText(R.string.DM_Admin_User_Manage_Not_Limit);
        } else {
          tvCapacity.setText(FileInfoUtils.getLegibilityFileSize(totalSize));
        }
      }

      long availableSize = singleItem.userSpaceInfo.getUsedSpace();
      tvAvailableCapacity.setText(FileInfoUtils.getLegibilityFileSize(availableSize));
      DMUserInfo dmUserInfo = getUserNicknameAndAvatar(singleItem.userSpaceInfo.getUserId());
      // Without a matching user or icon URL, the default img_user drawable is still loaded through
      // Glide. This replaces the earlier request on the reused view, so it does not keep showing
      // the previous user's avatar.
      if (dmUserInfo != null && !TextUtils.isEmpty(dmUserInfo.getIconUrl())) {
        Glide.with(mContext)
            .load(dmUserInfo.getIconUrl())
            .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .centerCrop()
            .error(R.drawable.img_user)
            .placeholder(R.drawable.img_user)
            .into(imgAvatar);
      } else {
        Glide.with(mContext)
            .load(R.drawable.img_user)
            .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .centerCrop()
            .error(R.drawable.img_user)
            .into(imgAvatar);
      }
    }
  }

  public class ManagementChildViewHolder extends ViewHolder {
    LinearLayout capactityLayout;
    LinearLayout deleteLayout;

    public ManagementChildViewHolder(View itemView) {
      super(itemView);
      deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
      capactityLayout = (LinearLayout) itemView.findViewById(R.id.capactity_layout);
    }

    public void bind(int position) {
      // position - 1 reads the item just above this row. Child items are built with the
      // no-argument constructor and have no userSpaceInfo of their own.
      final CommentItem singleItem = visibleItems.get(position - 1);
      // Listeners are set again on each bind so a reused holder acts on the user of its current
      // position.
      capactityLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          long totalSize = singleItem.userSpaceInfo.getLimitSpace();
          if (usesrClickListener != null) {
            // The listener gets the user id, the limit exactly as stored (a value of -1 is passed
            // through unchanged) and the used space.
            if (totalSize == -1) {
              usesrClickListener.capacitySet(singleItem.userSpaceInfo.getUserId(), totalSize,
                  singleItem.userSpaceInfo.getUsedSpace());
            } else {
              usesrClickListener.capacitySet(singleItem.userSpaceInfo.getUserId(), totalSize,
                  singleItem.userSpaceInfo.getUsedSpace());
            }
          }
        }
      });
      deleteLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (usesrClickListener != null) {
            usesrClickListener.deleteUser(singleItem.userSpaceInfo.getUserId());
          }
        }
      });
    }
  }

  /**
   * Callbacks for child-row actions. Each one receives the user id of the item just above the
   * tapped row.
   */
  public interface UsesrClickListener {
    void capacitySet(int userId, long capacity, long usedSpace);

    void deleteUser(int u);
  }

  /**
   * The margins are applied only when the view's layout params support them. requestLayout makes
   * the new margins take effect.
   */
  public void setMargins (View v, int l, int t, int r, int b) {
    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
      p.setMargins(l, t, r, b);
      v.requestLayout();
    }
  }
}
