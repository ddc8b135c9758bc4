/*
 * Binds one list of post records into card rows for either a search screen or a subscribed-posts
 * screen, chosen by the calledType string given at construction. The constructor and the two
 * update methods pull the list from static holders (PostsData for "SEARCH",
 * UserInfoWithSubscribeData otherwise) and cache its size as the row count, so the adapter shows
 * whatever those holders returned at the last refresh. Binding fills each card, marks it
 * subscribed or not, and wires three taps: opening ContentActivity, toggling the subscription on
 * the server, and sharing a link. The user id read from shared preferences in the constructor is
 * sent with the open and subscribe actions.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo.MyAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldatec.niyazkhan.sarkariresultkhojo.ContentActivity;
import com.soldatec.niyazkhan.sarkariresultkhojo.DataModels.DataModelForPosts;
import com.soldatec.niyazkhan.sarkariresultkhojo.MyDialog;
import com.soldatec.niyazkhan.sarkariresultkhojo.R;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.PostsData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerData.UserInfoWithSubscribeData;
import com.soldatec.niyazkhan.sarkariresultkhojo.ServerOperations.ServerCommunication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MyRecyclerAdapterForSearchAndSubscribePosts extends RecyclerView.Adapter<MyRecyclerAdapterForSearchAndSubscribePosts.ViewHold>
{
	private Context ctx = null;
	private int rowCount = -1;
	/**
	 * Used as the query parameter name under which share() places the Base64-encoded post id.
	 */
	private final String KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";

	private ArrayList<DataModelForPosts> latestJobsList = null;
	private ArrayList<DataModelForPosts> admitCardsList = null;
	private ArrayList<DataModelForPosts> resultsList = null;
	private ArrayList<DataModelForPosts> answerKeysList = null;
	/**
	 * Current rows, holding whatever list the static holder for the current mode returned at the
	 * last refresh.
	 */
	private ArrayList<DataModelForPosts> postDataList = null;

	/**
	 * Overwritten by each onBindViewHolder call for the row being bound; the click listeners read
	 * postDataList by position instead of these.
	 */
	private String postTitle = null, postName = null, postDept = null, postDate = null,
			postUpdateDate = null, totalCount = null, description = null, totalViews;

	private String postId = null, typeId = null;

	/**
	 * Filled from the "USER" shared preferences by isUserPresent; each is an empty string when no
	 * value is stored.
	 */
	private String userName, userId, userEmail;

	/**
	 * Any value other than "SEARCH" loads subscribed posts and the subscribe layout, but only the
	 * exact value "SUBSCRIBE" makes onBindViewHolder show every row as subscribed without a
	 * lookup.
	 */
	private String calledType = null;

	/**
	 * Page type ids kept as strings and compared with getPageType(); in search mode a value
	 * outside "1" to "7" sets no label, so tvType keeps any text left from an earlier binding of a
	 * recycled card.
	 */
	private static final String LATEST_JOBS_TYPE_ID = "1", RESULTS_TYPE_ID = "2", ADMIT_CARD_TYPE_ID = "3",
			ANSWER_KEYS_TYPE_ID = "4", SYLLABUS_TYPE_ID = "5", CERTIFICATES_TYPE_ID = "6", FORM_CORRECTION_TYPE_ID = "7";

	/**
	 * calledType must be non-null because equals is called on it. The row count is fixed here
	 * until an update method runs, and isUserPresent is called only to load the user fields; its
	 * boolean result is discarded.
	 */
	public MyRecyclerAdapterForSearchAndSubscribePosts(final Context ctx, String calledType)
	{
		this.ctx = ctx;

		this.calledType = calledType;

		if(calledType.equals("SEARCH"))
		{
			this.postDataList = PostsData.getSearchedResultsList();
		}
		else
		{
			this.postDataList = UserInfoWithSubscribeData.getSubscribePosts();
		}

		rowCount = postDataList.size();

		isUserPresent();
	}

	/**
	 * Re-reads the source list for the current mode, recomputes rowCount and redraws every row; it
	 * must be called after the holder's list changes, because getItemCount returns the cached
	 * rowCount rather than the live list size.
	 */
	public void updateAdapter()
	{
		if(calledType.equals("SEARCH"))
		{
			this.postDataList = PostsData.getSearchedResultsList();
		}
		else
		{
			this.postDataList = UserInfoWithSubscribeData.getSubscribePosts();
		}

		rowCount = postDataList.size();

		notifyDataSetChanged();
	}

	/**
	 * The layout depends only on the mode; the view type argument is ignored, so all rows in one
	 * adapter share a layout.
	 */
	@Override
	public ViewHold onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		CardView cv = null;
		LayoutInflater li = LayoutInflater.from(ctx);

		if(calledType.equals("SEARCH"))
		{
			cv = (CardView) li.inflate(R.layout.custom_row_for_latest_job_node, viewGroup, false);
		}
		else
		{
			cv = (CardView) li.inflate(R.layout.custom_row_for_subscribe_node, viewGroup, false);
		}

		return new ViewHold(cv);
	}

	/**
	 * Fills the holder for this position and attaches new click listeners on every bind, replacing
	 * the ones set by an earlier binding of the same recycled holder.
	 */
	@Override
	public void onBindViewHolder(final ViewHold vh, final int position)
	{
		postTitle = postDataList.get(position).getPostTitle();
		postName = postDataList.get(position).getPostName();
		postId = postDataList.get(position).getPostId();
		typeId = postDataList.get(position).getPageType();
		totalViews = postDataList.get(position).getTotalViews();

		// Only the search layout has type, department, date and total-post views; in subscribe
		// mode ViewHold leaves those fields null, so this block must stay inside the search check.
		if(calledType.equals("SEARCH"))
		{
			postDept = postDataList.get(position).getPostDept();
			postUpdateDate = postDataList.get(position).getPostUpdateDate();
			postDate = postDataList.get(position).getPostDate();
			totalCount = postDataList.get(position).getTotalCount();
			description = postDataList.get(position).getDescription();

			vh.tvType.setVisibility(View.VISIBLE);

			if (typeId.equals(LATEST_JOBS_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.latest_job_title));
			}
			else if (typeId.equals(RESULTS_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.result_title));
			}
			else if (typeId.equals(ADMIT_CARD_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.admit_card_title));
			}
			else if (typeId.equals(ANSWER_KEYS_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.answer_keys_title));
			}
			else if (typeId.equals(FORM_CORRECTION_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.entrance_title));
			}
			else if(typeId.equals(CERTIFICATES_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.documents_title));
			}
			else if(typeId.equals(SYLLABUS_TYPE_ID))
			{
				vh.tvType.setText(ctx.getResources().getString(R.string.syllabus_title));
			}

			vh.tvPostDept.setText(postDept);
			// An empty update date falls back to the original post date; postUpdateDate must be
			// non-null for this equals call.
			vh.tvPostDate.setText(postUpdateDate.equals("") ? postDate : postUpdateDate);

			// The total-post block is shown only for latest-job rows (type "1"); other types hide
			// it so a recycled card does not keep a count from a previous row.
			if (!typeId.equals(LATEST_JOBS_TYPE_ID))
			{
				vh.llTotalPost.setVisibility(View.GONE);
			}
			else
			{
				vh.llTotalPost.setVisibility(View.VISIBLE);
				vh.tvTotalPosts.setText(totalCount);
			}
		}

		vh.tvPostViews.setText(totalViews);
		vh.tvPostTitle.setText(postTitle);

		// Subscribe mode marks every row subscribed outright; search mode checks this post id
		// against the stored user's subscribe ids.
		if(calledType.equals("SUBSCRIBE"))
		{
			vh.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
			vh.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
			vh.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
		}
		else
		{
			if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postId))
			{
				vh.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));
				vh.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
				vh.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
			}
			else
			{
				vh.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
				vh.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
				vh.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));
			}
		}

		// Opens the post detail with the post id, type, user id, mode and the position captured at
		// bind time.
		vh.cv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(ctx, ContentActivity.class);
				i.putExtra("POST_ID", postDataList.get(position).getPostId());
				i.putExtra("TYPE_ID", postDataList.get(position).getPageType());

				i.putExtra("user_id", userId);
				i.putExtra("INDEX", position);
				i.putExtra("SUBSCRIBE_POST_CALLED", true);
				i.putExtra("CALLED_BY", calledType);

				ctx.startActivity(i);
			}
		});

		// Shows a progress dialog, flips the icon and label at once, then sends DELETE or ADD to
		// the server depending on whether the post id is already in the user's subscribe ids.
		vh.rlSubscribe.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyDialog.createProgressDialog(ctx);

				ServerCommunication servCom = new ServerCommunication(ctx, "");

				// On the DELETE path only the server call is made here; the local subscribed-post
				// list is not edited.
				if(UserInfoWithSubscribeData.getUser().getSubscribeIds().contains(postDataList.get(position).getPostId()))
				{
					vh.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe));
					vh.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribe));
					vh.tvSubscribe.setTextColor(ctx.getResources().getColor(android.R.color.black));

					servCom.addOrRemoveSubscribePostFromServer(postDataList.get(position).getPageType(),
							userId, postDataList.get(position).getPostId(), "DELETE");
				}
				else
				{
					vh.ivSubscribe.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_action_subscribe_active));

					// On the ADD path the subscribed list is fetched, appended to and stored back,
					// so the subscribe screen includes this post after its next refresh.
					ArrayList<DataModelForPosts> subscribedPost = UserInfoWithSubscribeData.getSubscribePosts();

					vh.tvSubscribe.setText(ctx.getResources().getString(R.string.subscribed));
					vh.tvSubscribe.setTextColor(ctx.getResources().getColor(R.color.colorAccent));

					subscribedPost.add(postDataList.get(position));
					UserInfoWithSubscribeData.setSubscribePosts(subscribedPost);

					//Add to me section at server...
					servCom.addOrRemoveSubscribePostFromServer(postDataList.get(position).getPageType(),
							userId, postDataList.get(position).getPostId(), "ADD");
				}
			}
		});

		vh.rlShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				share(postDataList.get(position).getPostId(),
						postDataList.get(position).getPostName(),
						postDataList.get(position).getPostTitle(),
						postDataList.get(position).getPostDept(),
						postDataList.get(position).getTotalCount());
			}
		});
	}

	/**
	 * Builds a link from the url_share_content resource with the post id Base64-encoded under KEY
	 * and isScrollBottom set to false, wraps it in a text message with title, name, department and
	 * post count, and opens the system share chooser. Base64.DEFAULT ends its output with a
	 * newline, which appendQueryParameter then percent-encodes into the link.
	 */
	private void share(String postId, String postName, String postTitle, String department, String totalPosts)
	{
		String shareURL = ctx.getResources().getString(R.string.url_share_content);

		try
		{
			// getBytes("UTF-8") declares UnsupportedEncodingException; if it is thrown, nothing is
			// shared and the stack trace is only printed.
			String encoded = Base64.encodeToString(postId.getBytes("UTF-8"), Base64.DEFAULT);

			Uri builtUri = Uri.parse(shareURL)
							  .buildUpon()
							  .appendQueryParameter(KEY, encoded)
							  .appendQueryParameter("isScrollBottom", "false")
							  .build();

			// String concatenation turns any null argument into the text "null" in the message.
			final String SEND_MSG = "http://govtjobs.example/" + "\n" +
					"Hi I am sharing \n\n" +
					postTitle + "\n\n" +
					"Post Name : " + postName + "\n" +
					"Post Dept : " + department + "\n" +
					"Total Post :"+ totalPosts + "\n" +
					ctx.getResources().getString(R.string.share_link) + " \n\n" +
					builtUri.toString() + "\n" +
					ctx.getResources().getString(R.string.share_install) + "\n\n" +
					ctx.getResources().getString(R.string.url_share_app);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, SEND_MSG);
			// The chooser lets the user pick the receiving app on each share.
			intent = Intent.createChooser(intent, "Invite Friends");
			ctx.startActivity(intent);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the size cached at the last refresh, not postDataList.size(), so list changes appear
	 * only after an update method runs.
	 */
	@Override
	public int getItemCount()
	{
		return rowCount;
	}

	/**
	 * Repeats the steps of updateAdapter: re-reads the list for the current mode, recomputes
	 * rowCount and redraws all rows.
	 */
	public void updateAdapterOnAddOrRemoveSubscribe()
	{
		if(calledType.equals("SEARCH"))
		{
			this.postDataList = PostsData.getSearchedResultsList();
		}
		else
		{
			this.postDataList = UserInfoWithSubscribeData.getSubscribePosts();
		}

		rowCount = postDataList.size();

		notifyDataSetChanged();
	}

	/**
	 * Looks up a card's child views once per holder; it reads the adapter's ctx and calledType, so
	 * both must be set before any holder is created.
	 */
	class ViewHold extends RecyclerView.ViewHolder
	{
		CardView cv;
		TextView tvPostTitle, tvPostViews, 
			 tvType, tvTotalPosts, tvPostDept, tvPostDate,
			 tvPostDesc, tvSubscribe;
		LinearLayout llTotalPost;
		RelativeLayout rlSubscribe, rlShare;
		ImageView ivSubscribe, ivShare;

		public ViewHold(View itemView)
		{
			super(itemView);

			this.cv = (CardView) itemView;

			// The font asset is loaded again for every holder created.
			Typeface typefaceRobotoLight = Typeface.createFromAsset(ctx.getAssets(), "fonts/Roboto-Light.ttf");

			// Search-only views are looked up only in search mode; otherwise they stay null, which
			// is why onBindViewHolder touches them only under the same check.
			if (calledType.equals("SEARCH"))
			{
				tvTotalPosts = (TextView) itemView.findViewById(R.id.tv_total_post);
				tvPostDept = (TextView) itemView.findViewById(R.id.tv_post_dept);
				tvPostDate = (TextView) itemView.findViewById(R.id.tv_post_date);
				llTotalPost = (LinearLayout) itemView.findViewById(R.id.ll_total_post);

				tvType = (TextView) itemView.findViewById(R.id.tv_type);

				tvTotalPosts.setTypeface(typefaceRobotoLight);
				tvPostDept.setTypeface(typefaceRobotoLight);
			}

			tvPostTitle = (TextView) itemView.findViewById(R.id.tv_post_title);
			tvPostViews = (TextView) itemView.findViewById(R.id.tv_post_views);
			ivSubscribe = (ImageView) itemView.findViewById(R.id.iv_subscribe);
			tvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
			rlSubscribe = (RelativeLayout) itemView.findViewById(R.id.rl_subscribe_btn);
			ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
			rlShare = (RelativeLayout) itemView.findViewById(R.id.rl_share_btn);

			tvPostTitle.setTypeface(typefaceRobotoLight);
		}
	}

	/**
	 * Reads name, id and email from the private "USER" preferences with empty-string defaults, and
	 * reports a user as present when either the name or the email is non-empty; for example, an
	 * empty name with a stored email gives true.
	 */
	private boolean isUserPresent()
	{
		SharedPreferences userPrefs = ctx.getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);
		userName = userPrefs.getString("user_name", "");
		userId = userPrefs.getString("user_id", "");
		userEmail = userPrefs.getString("email_address", "");

		return !(userName.equals("") && userEmail.equals(""));
	}
}
