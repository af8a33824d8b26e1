/*
 * Drives an expandable list of online stations grouped by Cadena, using the same nested layout as
 * the broadcast adapter: group position, child position, then a list whose first station is shown.
 * Child rows show the station name, its bit rate in Kbps, a favourite star and a play or stop icon
 * chosen from isSonando at bind time. Star taps flip favorita between 0 and 1 on the entity and
 * record the new value by id in the favoritas map. updateEmisoras swaps in a new nested list and
 * asks the list to redraw, so rows are rebuilt from the new entities.
 */
package com.galdario.radioingles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.radioingles.R;
import com.galdario.radioingles.entities.Cadena;
import com.galdario.radioingles.entities.Emisora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CadenasOnLineAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<Cadena> cadenas;
	/**
	 * Outer size must equal cadenas.size(), because getChildrenCount uses the same group position
	 * to index both lists.
	 */
	private ArrayList<ArrayList<ArrayList<Emisora>>> emisoras;
	private Map<Integer, Integer> favoritas = new HashMap<Integer, Integer>();

	public CadenasOnLineAdapter(Context context, ArrayList<Cadena> cadenas,
			ArrayList<ArrayList<ArrayList<Emisora>>> emisoras) {
		this.context = context;
		this.cadenas = cadenas;
		this.emisoras = emisoras;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public ArrayList<Emisora> getChild(int groupPosition, final int childPosition) {
		return emisoras.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The first station of the inner list is shown, so an empty inner list throws here.
		final Emisora emisora = getChild(groupPosition, childPosition).get(0);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_emisora_online, null);
		}
		TextView nombreEmisora = (TextView) convertView.findViewById(R.id.nombreEmisora);
		TextView bitRate = (TextView) convertView.findViewById(R.id.bitRate);
		final ImageButton favorita = (ImageButton) convertView.findViewById(R.id.favorita);
		ImageView play = (ImageView) convertView.findViewById(R.id.play);

		nombreEmisora.setText(emisora.getNombre());
		// For example, a bit rate of 128 is displayed as "128 Kbps".
		bitRate.setText(emisora.getBitRate() + " Kbps");
		if (emisora.getFavorita() == 1)
			favorita.setImageResource(android.R.drawable.btn_star_big_on);
		else
			favorita.setImageResource(android.R.drawable.btn_star_big_off);
		// Stops the star button from taking focus, so the row itself can still receive the list's
		// item clicks.
		favorita.setFocusable(false);
		// A new listener is set on each bind so a recycled row toggles the station it currently
		// shows; the map keeps only the latest value per id.
		favorita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emisora.getFavorita() == 1) {
					favoritas.put(emisora.getId(), 0);
					emisora.setFavorita(0);
					favorita.setImageResource(android.R.drawable.btn_star_big_off);
				} else {
					favoritas.put(emisora.getId(), 1);
					emisora.setFavorita(1);
					favorita.setImageResource(android.R.drawable.btn_star_big_on);
				}
			}
		});
		// Reflects the playing state only when the row is bound, so the icon changes only after a
		// redraw, for example one triggered by updateEmisoras.
		if(emisora.isSonando())
			play.setImageDrawable(context.getResources().getDrawable(R.drawable.stop));
		else
			play.setImageDrawable(context.getResources().getDrawable(R.drawable.play));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return emisoras.get(groupPosition).size();
	}

	@Override
	public Cadena getGroup(int groupPosition) {
		return cadenas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return cadenas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		Cadena cadena = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_cadena, null);
		}
		// Plus when collapsed and minus when expanded, as given by the list on each redraw.
		ImageView expandable_icon = (ImageView) convertView.findViewById(R.id.expandable_icon);
		if (isExpanded)
			expandable_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icono_minus));
		else
			expandable_icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icono_plus));
		TextView nombreCadena = (TextView) convertView.findViewById(R.id.nombreCadena);
		ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
		// Resolves the logo by its drawable name in this package; an unknown name gives 0.
		int resource = context.getResources().getIdentifier(cadena.getLogo(), "drawable",
				context.getPackageName());
		logo.setImageResource(resource);
		nombreCadena.setText(cadena.getNombre());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public Map<Integer, Integer> getFavoritas() {
		return favoritas;
	}

	/**
	 * Replaces only the station lists; cadenas and favoritas stay as they are, so the new list
	 * must keep one outer entry per existing group in the same order. notifyDataSetChanged makes
	 * the list request its rows again.
	 */
	public void updateEmisoras(ArrayList<ArrayList<ArrayList<Emisora>>> emisoras) {
		this.emisoras = emisoras;
		super.notifyDataSetChanged();
	}
}
