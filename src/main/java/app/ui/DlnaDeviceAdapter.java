package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The renderers found: rows in a dialog (mode 0) or cards on the home page (mode 1).
 */
public class DlnaDeviceAdapter extends RecyclerView.Adapter<DlnaDeviceAdapter.DeviceHolder> {
    private final Context context;
    private final int mode;
    private final List<DlnaDevice> devices = new ArrayList<DlnaDevice>();
    private OnItemClickListener listener;

    public DlnaDeviceAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public DlnaDevice getItem(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    /** A device already listed is replaced, so its name and state show as they are now. */
    public void addDevice(DlnaDevice device) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.set(index, device);
            notifyItemChanged(index);
        } else {
            devices.add(device);
            notifyItemInserted(devices.size() - 1);
        }
    }

    /** The list itself, for a caller that changes it and notifies on its own. */
    public List<DlnaDevice> getDevices() {
        return devices;
    }

    public DlnaDevice getDevice(int position) {
        return getItem(position);
    }

    public int positionOf(DlnaDevice device) {
        return devices.indexOf(device);
    }

    /** Puts the device in its place, or at the end when new; returns its position. */
    public int updateDevice(DlnaDevice device, boolean notify) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.set(index, device);
        } else {
            devices.add(device);
            index = devices.size() - 1;
        }
        if (notify) {
            notifyDataSetChanged();
        }
        return index;
    }

    /** Takes the device out; returns where it was, or -1. */
    public int removeDevice(DlnaDevice device, boolean notify) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.remove(index);
            if (notify) {
                notifyItemRemoved(index);
            }
        }
        return index;
    }

    public void removeItem(DlnaDevice device) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mode == 0 ? R.layout.dlna_device_item : R.layout.dlna_device_card;
        return new DeviceHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        final DlnaDevice device = devices.get(position);
        holder.nameView.setText(device.getName());
        holder.itemView.setSelected(device.isPlaying());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device's place in this list: the list shown may put a header above it.
                if (listener != null) {
                    listener.onItemClick(v, devices.indexOf(device));
                }
            }
        });
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        DeviceHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dlna_device_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
