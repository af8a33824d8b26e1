/*
 * Holds one radio chain as a plain mutable bean: an integer id, a display name and the name of its
 * logo drawable, each read and written through accessors.
 */
package com.galdario.radioingles.entities;

/*
 * Cadena de radio: fila de la tabla 'cadena'.
 */

public class Cadena {
	
	private int id;
	
	private String nombre;
	
	private String logo; //Nombre del drawable con el logo de la cadena
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
}
