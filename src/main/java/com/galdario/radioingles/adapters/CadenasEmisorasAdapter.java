/*
 * Feeds an expandable list with one group row per Cadena and, under it, one child row per inner
 * list of Emisora objects. Each child row shows the first station of its inner list with its name,
 * frequency and band. A group position indexes both cadenas and the outer level of emisoras, so
 * the two lists must match in length and order. Tapping a child's star flips that station's
 * favorita flag between 0 and 1 in place and records the new value in a map keyed by station id,
 * which callers read through getFavoritas.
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

public class CadenasEmisorasAdapter extends BaseExpandableListAdapter{
	private Context context;
	private ArrayList<Cadena> cadenas;
	/**
	 * Indexed by group position, then child position, then the stations that share one row; only
	 * element 0 of the innermost list is ever displayed.
	 */
	private ArrayList<ArrayList<ArrayList<Emisora>>> emisoras;
	/**
	 * Holds only the latest toggled state per station id. For example, toggling id 7 on and then
	 * off leaves a single entry 7→0.
	 */
	private Map<Integer, Integer> favoritas = new HashMap<Integer, Integer>();
	
	public CadenasEmisorasAdapter(Context context, ArrayList<Cadena> cadenas ,ArrayList<ArrayList<ArrayList<Emisora>>> emisoras){
		this.context =context;
		this.cadenas = cadenas;
		this.emisoras = emisoras;
	}
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	@Override
	public ArrayList<Emisora> getChild(int groupPosition, final int childPosition) {
		// Returns the whole innermost list rather than one Emisora; getChildView takes its first
		// entry.
		return this.emisoras.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the position inside the group, so the same ids repeat in every group.
		return childPosition;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// An empty inner list makes get(0) throw, so every child list needs at least one station.
		final Emisora emisora =getChild(groupPosition, childPosition).get(0);
		// A recycled row is reused as it is, which is why every widget below is set again on each
		// call.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_emisora, null);
		}
		TextView nombreEmisora = (TextView) convertView.findViewById(R.id.nombreEmisora);
		TextView frecuencia = (TextView) convertView.findViewById(R.id.frecuencia);
		final ImageButton favorita = (ImageButton) convertView.findViewById(R.id.favorita);
		nombreEmisora.setText(emisora.getNombre());
		frecuencia.setText(emisora.getFrecuencia()+" "+emisora.getBanda());
		// Only the value 1 counts as favourite; any other value shows the empty star.
		if(emisora.getFavorita() == 1  ) 
			favorita.setImageResource(android.R.drawable.btn_star_big_on);
		else
			favorita.setImageResource(android.R.drawable.btn_star_big_off);
		// The listener is replaced on every bind, so a recycled row's star acts on the station it
		// now shows rather than the one it was first built for.
		favorita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is written before the entity, so both hold the same value after the tap.
				// For example, a station with favorita 1 becomes 0 in both, and its star turns
				// off.
				if(emisora.getFavorita() == 1){
					favoritas.put(emisora.getId(), 0);
					emisora.setFavorita(0);
					favorita.setImageResource(android.R.drawable.btn_star_big_off);
				}
				else{
					favoritas.put(emisora.getId(), 1);
					emisora.setFavorita(1);
					favorita.setImageResource(android.R.drawable.btn_star_big_on);
				}
			}
		});
		return convertView;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return this.emisoras.get(groupPosition).size();
	}
	@Override
	public Cadena getGroup(int groupPosition) {
		return cadenas.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return this.cadenas.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		Cadena cadena = getGroup(groupPosition);
		if (convertView == null) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.item_cadena, null);
		}
        TextView nombreCadena = (TextView) convertView.findViewById(R.id.nombreCadena);
        ImageView logo = (ImageView)convertView.findViewById(R.id.logo);
        ImageView expandable_icon = (ImageView)convertView.findViewById(R.id.expandable_icon);
            // The plus or minus icon follows the expanded state the list passes in, so it updates
            // whenever the group is redrawn.
            if(isExpanded)
            {
            	expandable_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_minus));
            }
            else
            {
            	expandable_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icono_plus));
            }
        // Finds the logo by name among the app's drawable resources; getIdentifier returns 0 when
        // no drawable has that name.
        int resource =    context.getResources().getIdentifier(cadena.getLogo(), "drawable", context.getPackageName());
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
	/**
	 * Returns the adapter's own map object, so later toggles show up in it and changes made by the
	 * caller affect this adapter too.
	 */
	public Map<Integer, Integer> getFavoritas() {
		return favoritas;
	}
}
