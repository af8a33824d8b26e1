/*
 * Carries one radio station as a mutable bean. A dial station fills frecuencia and banda, and an
 * online one fills bitRate and url; favoritasGuardadas tells them apart by whether url is null.
 * favorita and sonando are plain flags set by callers, with no logic of their own.
 */
package com.galdario.radioingles.entities;

/*
 * Emisora de radio: de dial (frecuencia y banda) u On Line (bitRate y url).
 */

public class Emisora {
	
	private int id;
	
	private String nombre;
	
	private String frecuencia;
	
	private String banda;
	
	private String bitRate;
	
	private String url;
	
	private String logo; //Logo de su cadena
	
	/**
	 * An int rather than a boolean, so callers compare against 1 to test for a favourite.
	 */
	private int favorita; //1 si está marcada como favorita
	
	/**
	 * Starts false on every new instance, so a freshly built station never reports itself as
	 * playing until setSonando(true) is called.
	 */
	private boolean sonando = false; //Si se está transmitiendo
	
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
	
	public String getFrecuencia() {
		return frecuencia;
	}
	
	public void setFrecuencia(String frecuencia) {
		this.frecuencia = frecuencia;
	}
	
	public String getBanda() {
		return banda;
	}
	
	public void setBanda(String banda) {
		this.banda = banda;
	}
	
	public String getBitRate() {
		return bitRate;
	}
	
	public void setBitRate(String bitRate) {
		this.bitRate = bitRate;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public int getFavorita() {
		return favorita;
	}
	
	public void setFavorita(int favorita) {
		this.favorita = favorita;
	}
	
	public boolean isSonando() {
		return sonando;
	}
	
	public void setSonando(boolean sonando) {
		this.sonando = sonando;
	}
	
}
