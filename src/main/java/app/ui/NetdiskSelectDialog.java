/*
 * Shows a dialog of network disk accounts, marks the one whose name matches the stored account,
 * and reports the user's choice through SelectionListener. The constructor inflates the layout and
 * builds the dialog straight away. The list appears only when items is non-empty; otherwise only
 * the add row is shown. Picking an account or the add row first dismisses the dialog, then
 * notifies the listener if one is set, so setListener has to be called before the user can tap.
 * NetdiskAdapter reads the outer items and selectedIndex directly, so the highlight follows
 * selectedIndex.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class NetdiskSelectDialog {
    private BaseDialog dialog;
    private List<FileEntry2> items;
    /**
     * Stays -1 when no account name matches, in which case no row is highlighted.
     */
    private int selectedIndex = -1;
    private ListView listView;
    private Context context;
    private NetdiskAdapter adapter;
    private SelectionListener listener;

    public NetdiskSelectDialog(Context context, List<FileEntry2> list) {
        this.context = context;
        this.items = list;
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_select_netdisk, null);
        dialog = new BaseDialog.DialogBuilder(context).setView(view).create();
        listView = (ListView) view.findViewById(R.id.list_view);
        if (items != null && items.size() > 0) {
            selectCurrent();
            setupList();
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

        View addLayout = view.findViewById(R.id.add_layout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });
    }

    private void selectCurrent() {
        // Display names are compared with equals and the first match wins.
        String n = AppSettings.getInstance().getNetdiskAccount();
        for (int i = 0; i < items.size(); i++) {
            FileEntry2 fileEntry = items.get(i);
            if (fileEntry.getDisplayName().equals(n)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        adapter = new NetdiskAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Tapping the account that is already selected only closes the dialog and does not
                // notify the listener.
                if (selectedIndex == position) {
                    return;
                }
                selectedIndex = position;
                FileEntry2 selected = items.get(selectedIndex);
                if (listener != null) {
                    listener.onItemSelected(selectedIndex, selected.getDisplayName());
                }
            }
        });

        // Scrolls the list to the current account.
        listView.setSelection(selectedIndex);
        int itemCount = items.size();
        int itemHeight = listView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_64);
        // Shows at most three and a half rows. For example, with 64 px rows, 5 accounts give 224
        // px, which leaves half a row visible to hint at scrolling, and 2 accounts give 128 px.
        int maxHeight = itemCount > 3 ? (int) (itemHeight * 3.5f) : itemCount * itemHeight;
        ViewGroup.LayoutParams para = listView.getLayoutParams();
        if (para != null) {
            // The height is written into the list's existing layout params object.
            para.height = maxHeight;
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class NetdiskAdapter extends BaseAdapter {
        private Context context;

        private NetdiskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selecte_netdisk, parent, false);
                holder = new ViewHolder();
                holder.icon = (ESImageView) convertView.findViewById(R.id.account_icon);
                holder.name = (TextView) convertView.findViewById(R.id.account_name);
                holder.selectedFlag = (ImageView) convertView.findViewById(R.id.selected_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(items.get(position).getDisplayName());
            holder.icon.setLeftCornerImage(context.getResources().getDrawable(R.drawable.networkdisk_gdrive_corner));

            // Both the check mark and the text color are reset for every row, so a recycled view
            // never keeps a stale highlight.
            if (position == selectedIndex) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
                holder.name.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            } else {
                holder.selectedFlag.setVisibility(View.GONE);
                holder.name.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
            return convertView;
        }


        private class ViewHolder {
            ESImageView icon;
            TextView name;
            ImageView selectedFlag;
        }
    }

    public interface SelectionListener {
        void onItemSelected(int position, String name);

        void onAddClick();
    }
}
