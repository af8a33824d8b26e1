/*
 * Shows a flat list of favourite stations, each row with a logo, a name and a detail line. A
 * station with a non-null url is treated as online: it gets a play or stop icon from isSonando and
 * its bit rate, while any other station hides the icon and shows its frequency and band.
 * updateFavoritas replaces the whole list and asks the list to redraw.
 */
package com.galdario.radioingles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.radioingles.R;
import com.galdario.radioingles.entities.Emisora;

import java.util.ArrayList;

public class FavoritasAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Emisora> favoritas;

	public FavoritasAdapter(Context context, ArrayList<Emisora> favoritas) {
		this.favoritas = favoritas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return favoritas.size();
	}

	@Override
	public Object getItem(int position) {
		return favoritas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Emisora emisora = (Emisora) getItem(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_favorita, null);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
		TextView nombreEmisora = (TextView) convertView.findViewById(R.id.nombreEmisora);
		TextView datos = (TextView) convertView.findViewById(R.id.datos);
		ImageView play = (ImageView) convertView.findViewById((R.id.play));

		// Looks up the logo by name among drawables; an unmatched name yields 0.
		int resource = context.getResources().getIdentifier(emisora.getLogo(), "drawable",
				context.getPackageName());
		logo.setImageResource(resource);
		nombreEmisora.setText(emisora.getNombre());
		// For example, a station with a url and bit rate 128 shows "Bitrate: 128 Kbps", while one
		// with no url, frequency 101.5 and band FM shows "Dial: 101.5 FM".
		if (emisora.getUrl() != null) {
			play.setVisibility(View.VISIBLE);
			if (emisora.isSonando())
				play.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
			else
				play.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
			datos.setText("Bitrate: " + emisora.getBitRate() + " Kbps");
		} else {
			// Visibility is set in both branches because a recycled row may still carry the
			// previous station's state; GONE also frees the icon's space.
			play.setVisibility(View.GONE);
			datos.setText("Dial: " + emisora.getFrecuencia() + " " + emisora.getBanda());
		}
		return convertView;
	}

	/**
	 * Replaces the list reference instead of editing the old list, then notifies the view so
	 * getView runs again for the new entries.
	 */
	public void updateFavoritas(ArrayList<Emisora> favoritas) {
		this.favoritas = favoritas;
		super.notifyDataSetChanged();
	}
}
