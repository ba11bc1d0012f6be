/*
 * Shows a list of saved search filters and, when a row is tapped, turns that filter's conditions
 * into chip-style entries in the shared static lists of taskList before refreshing its history.
 * Tapping a row's delete control posts the filter id to the server and removes the row once the
 * reply is handled. saveFilter posts the current taskList.searchArray under a chosen name. Both
 * network methods check connectivity first; when offline they show a connection dialog whose check
 * button retries the same call with the same arguments.
 */
package com.quatalix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quatalix.R;
import com.quatalix.activity.taskList;
import com.quatalix.function.GlobalVariables;
import com.quatalix.function.Log;
import com.quatalix.function.MyApplication;
import com.quatalix.function.SharedPref;
import com.quatalix.function.hasConnection;
import com.quatalix.function.setLogin;
import com.quatalix.function.setToken;
import com.quatalix.function.show_connection;
import com.quatalix.function.show_toast;
import com.quatalix.item.HolderViewSubSans;
import com.quatalix.item.OPTION;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapterFilterList extends RecyclerView.Adapter<HolderViewSubSans>
{

	/**
	 * Starts as an empty list, so a null list passed to the constructor leaves the adapter with
	 * zero rows instead of failing.
	 */
	List<OPTION> sans= new ArrayList<OPTION>();; // List or array you like to iterate
	private Context context;
	Handler handler = new Handler();
	private final show_connection showConnection;
	/**
	 * Dialog that hosts this list; it is dismissed once a filter has been applied.
	 */
	Dialog dialog;

	public LazyAdapterFilterList(Context context, List<OPTION> sans,Dialog dialog) {
		showConnection = new show_connection(context);
		this.dialog=dialog;
		if (sans!=null)
			this.sans = sans;
		this.context=context;
	}

	/**
	 * Returns the position it was given, not the OPTION stored there.
	 */
	public Object getItem(int position) {
		return position;
	}

	@Override
	public void onBindViewHolder(HolderViewSubSans holderViewSubSans, final int position) {

		// Each row shows only the filter's title; everything else is read when the row is clicked.
		holderViewSubSans.title.setText(this.sans.get(position).getTitle());
		holderViewSubSans.rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads searchingFilterList at the same index as sans, so the two lists must stay
				// in the same order and length.
				taskList.searchArray = taskList.searchingFilterList.get(position);
				taskList.filterList.clear();
				// The first refresh shows the cleared list; the second one, after the rebuild,
				// shows the new entries.
				taskList.adapterFilter.notifyDataSetChanged();
				for(int j=0;j<sans.get(position).getFilters().size();j++) {
					String newstring="";
					OPTION option=new OPTION();
					OPTION option1=new OPTION();
					// Keys are tested with contains and the first match wins, so order matters; a
					// key matching none of these leaves both ids unset but still adds both
					// entries.
					if (sans.get(position).getFilters().get(j).getKey().contains("task.title")) {
						option.setId("title");
						option1.setId("titleOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.task")) {
						option.setId("task");
						option1.setId("taskOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.priority")) {
						option.setId("priority");
						option1.setId("priorityOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.creation_date")) {
						option.setId("dateCreate");
						option1.setId("dateCreateOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.date_start")) {
						option.setId("dateStart");
						option1.setId("dateStartOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.date_end")) {
						option.setId("dateEnd");
						option1.setId("dateEndOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.date_estimate")) {
						option.setId("dateReal");
						option1.setId("dateRealOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.time_start")) {
						option.setId("timeStart");
						option1.setId("timeStartOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.time_end")) {
						option.setId("timeEnd");
						option1.setId("timeEndOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task_users_set#15")) {
						option.setId("doing");
						option1.setId("doingOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task_users_set#16")) {
						option.setId("responsible");
						option1.setId("responsibleOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task_users_set#17")) {
						option.setId("watcher");
						option1.setId("watcherOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task_users_set#27")) {
						option.setId("related");
						option1.setId("relatedOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task_users_set#32")) {
						option.setId("citizen");
						option1.setId("citizenOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("creator")) {
						option.setId("creator");
						option1.setId("creatorOperation");
					} else if (sans.get(position).getFilters().get(j).getKey().contains("task.status")) {
						option.setId("status");
						option1.setId("statusOperation");
					}

					// The value is stored as-is; only the title uses a looked-up label.
					option.setValue(sans.get(position).getFilters().get(j).getValue());
					// Non-exact conditions render as "type: %value%", exactly-matched ones as
					// "type:='value'".
					if(!sans.get(position).getFilters().get(j).getCon().equals("exactly")) {
						// For task, priority and status keys, which must match exactly here unlike
						// the contains tests above, the value is treated as an id and replaced by
						// the matching item's title from taskList. The last match in the list
						// wins. With no match newstring stays empty, giving for example "type:
						// %%".
						if(sans.get(position).getFilters().get(j).getKey().equals("task.task")) {
							for (int i = 0; i < taskList.tasksList.size(); i++){
								if (taskList.tasksList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.tasksList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ": %" + newstring + "%");

						}
						else if(sans.get(position).getFilters().get(j).getKey().equals("task.priority")) {
							for (int i = 0; i < taskList.priorityList.size(); i++){
								if (taskList.priorityList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.priorityList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ": %" + newstring + "%");

						}
						else if(sans.get(position).getFilters().get(j).getKey().equals("task.status")) {
							for (int i = 0; i < taskList.statusList.size(); i++){
								if (taskList.statusList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.statusList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ": %" + newstring + "%");

						}
						else
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ": %" + sans.get(position).getFilters().get(j).getValue() + "%");

					}
					else {
						if(sans.get(position).getFilters().get(j).getKey().equals("task.task")) {
							for (int i = 0; i < taskList.tasksList.size(); i++){
								if (taskList.tasksList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.tasksList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ":='" + newstring + "'");

						}
						else if(sans.get(position).getFilters().get(j).getKey().equals("task.priority")) {
							for (int i = 0; i < taskList.priorityList.size(); i++){
								if (taskList.priorityList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.priorityList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ":='" + newstring + "'");

						}
						else if(sans.get(position).getFilters().get(j).getKey().equals("task.status")) {
							for (int i = 0; i < taskList.statusList.size(); i++){
								if (taskList.statusList.get(i).getId().equals(sans.get(position).getFilters().get(j).getValue()))
									newstring=taskList.statusList.get(i).getTitle();
							}
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ":='" + newstring + "'");

						}
						else
							option.setTitle(sans.get(position).getFilters().get(j).getSearch_type_fa() + ":='" + sans.get(position).getFilters().get(j).getValue() + "'");

					}
					// Each condition adds two entries in order: the field with its value and
					// label, then its connector. Two conditions give four entries before the
					// delete and save entries.
					taskList.filterList.add(option);
					option1.setValue(sans.get(position).getFilters().get(j).getValue());
					// Only "and" gets the first connector label; every other operation, including
					// an unexpected one, gets the second.
					if (sans.get(position).getFilters().get(j).getOperation().equals("and"))
						option1.setTitle("و");
					else
						option1.setTitle("یا");
					taskList.filterList.add(option1);
				}
				// The list always ends with a delete entry and then a save entry, after every
				// condition.
				taskList.hasDelete=true;
				OPTION delete=new OPTION();
				delete.setId("delete");
				delete.setValue("delete");
				delete.setTitle("حذف همه");
				taskList.filterList.add(delete);
				OPTION save=new OPTION();
				save.setId("save");
				save.setValue("save");
				save.setTitle("ذخیره به عنوان فیلترهای من");
				taskList.filterList.add(save);
				if (dialog!=null && dialog.isShowing())
					dialog.dismiss();
				taskList.adapterFilter.notifyDataSetChanged();
				// Runs only after filterList has been rebuilt and the dialog closed.
				taskList.getHistory(context,"");
			}
		});
		holderViewSubSans.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The row is captured here and passed on, so the later removal after the server
				// reply targets this object rather than an index.
				OPTION holder = sans.get(position);
				deleteFilter(context,holderViewSubSans,holder);
			}
		});
	}

	/**
	 * Posts cas_id and the filter id to delete_search with the token header. Status 2 leads to
	 * setLogin and -2 or -3 to setToken; the row stays in both cases. Any other status, and only
	 * that, removes the row, refreshes the list and shows a toast.
	 */
	public void deleteFilter(Context context,HolderViewSubSans holderViewSubSans,OPTION holder){
		if(hasConnection.isConnected(context))
		{
			// Closes a connection dialog left open from an earlier failed attempt before sending.
			if (showConnection.isShowing())
				showConnection.dismiss();

			Map<String, String> params = new HashMap<String, String>();
			//----------for post method
			params.put("cas_id", SharedPref.getDefaults("cas_id",context));
			params.put("id", holder.getId());
			JSONObject parameters = new JSONObject(params);

			Log.e("parameters", parameters.toString());
			// Appending the current time in milliseconds makes each request URL different.
			JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST,GlobalVariables._Servername+"v1/search_core/delete_search"+"?t="+System.currentTimeMillis(),
					parameters,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.e("resfilters", String.valueOf(response));
							try {
								if(response.getInt("status")==2)
								{
									new setLogin().Connect(context,35);

								}
								else
								if (response.getInt("status")==-2||response.getInt("status")==-3){
									new setToken().Connect(context,35);
								}
								else
								{
									// Removes by object equality, so the row goes even if
									// positions moved while the request was pending.
									sans.remove(holder);
									notifyDataSetChanged();
									show_toast.show(context,"کاربر گرامی!","حذف فیلتر با موفقیت انجام شد.",2);
								}
							} catch (JSONException e) {

							}

						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			})
			{

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("token", SharedPref.getDefaults("token",context));

					return headers;
				}

			};
			// The request runs asynchronously, and the reply is handled on Volley's response
			// thread.
			MyApplication.getInstance(context).addToRequestQueue(jsonObjReq,"9489");
		}
		else {
			showConnection.show();
			// The retry listener is replaced on each offline attempt, so one tap retries only the
			// latest call.
			showConnection.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConnection.dismiss();
					deleteFilter(context,holderViewSubSans,holder);
				}
			});
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Returns the layout resource itself, which onCreateViewHolder then inflates directly as
		// the view type.
		return R.layout.item_filters;
	}


	@Override
	public int getItemCount() {
		// Also covers sans being set to null, which only direct access to the field could do.
		if(sans==null || sans.size()<=0){
			return 0;
		}else
			return sans.size();
	}

	@Override
	public HolderViewSubSans onCreateViewHolder(ViewGroup parent, int viewType) {
		// Treats viewType as a layout id, which works because getItemViewType returns
		// R.layout.item_filters.
		final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new HolderViewSubSans(view);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across removals.
		return position;
	}

	/**
	 * Sends taskList.searchArray as its string form, together with the given name and fixed
	 * dashboard module fields. searchArray must be set first, which a row click does. Status 26
	 * shows the server's message; 2, -2 and -3 are accepted with no action, and any other status
	 * does nothing.
	 */
	public void saveFilter(final String name, final HolderViewSubSans holder, final int pos){
		if(hasConnection.isConnected(context))
		{
			if (showConnection.isShowing())
				showConnection.dismiss();

			Map<String, String> params = new HashMap<String, String>();
			//----------for post method
			params.put("cas_id", SharedPref.getDefaults("cas_id",context));
			params.put("search",taskList.searchArray.toString());
			params.put("filter_name",name);
			// These fixed values file the filter under the dashboard module; subdomain comes from
			// the stored appType preference.
			params.put("filter_search_name","dashboard_");
			params.put("subdomain",SharedPref.getDefaults("appType",context));
			params.put("load_url","dashboard/cart");
			params.put("module_name","dashboard");

			JSONObject parameters = new JSONObject(params);

			Log.e("filterPa", parameters.toString());
			JsonObjectRequest jsonObjReq= new JsonObjectRequest(Request.Method.POST,GlobalVariables._Servername+GlobalVariables._save_filter+"?t="+System.currentTimeMillis(),
					parameters,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								int status = response.getInt("status");
								switch (status) {
									case 2:
										break;
									case -2:
									case -3:
										break;
									case 26:
										show_toast.show(context, "", response.getString("message"), 1);
										break;
									default:
								}
							} catch (JSONException e) {
							}

						}
					}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}){

				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("token", SharedPref.getDefaults("token", context));

					return headers;
				}

			};
			// Uses its own queue tag, distinct from the delete request's.
			MyApplication.getInstance(context).addToRequestQueue(jsonObjReq,"226");
		}
		else {
			showConnection.show();
			showConnection.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConnection.dismiss();
					// Retries with the original name, holder and position.
					saveFilter(name,holder,pos);
				}
			});
		}

	}
}
