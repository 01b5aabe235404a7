/*
 * Holds one level's positioning values: a level ID and twelve doubles, made up of an altitude, two
 * longitude/latitude pairs, an X/Y offset, and LL-prefixed X/Y scale, X/Y offset and rotation.
 * Every field is private and set only by the constructor, and each getter returns its field
 * unchanged, so an instance never changes after creation.
 */
package quasalix.mapp.internal.impl;

public class TelmenoProperties
	{
	private String levelID;
	private double alt;
	private double lonX;
	private double latX;
	private double lonY;
	private double latY;
	private double offsetX;
	private double offsetY;
	private double llScaleX;
	private double llScaleY;
	private double llOffsetX;
	private double llOffsetY;
	private double llRotation;


	/**
	 * Stores each argument as given with no checks, so swapping two adjacent doubles such as lonX
	 * and latX still compiles and silently puts the values in the wrong fields.
	 */
	public TelmenoProperties(String levelID, double alt, double lonX, double latX, double lonY, double latY,
		double offsetX, double offsetY, double llScaleX, double llScaleY, double llOffsetX, double llOffsetY, double llRotation)
		{
		super();
		this.levelID = levelID;
		this.alt = alt;
		this.lonX = lonX;
		this.latX = latX;
		this.lonY = lonY;
		this.latY = latY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.llScaleX = llScaleX;
		this.llScaleY = llScaleY;
		this.llOffsetX = llOffsetX;
		this.llOffsetY = llOffsetY;
		this.llRotation = llRotation;
		}

	public String getLevelID()
		{
		return levelID;
		}

	public double getAlt()
		{
		return alt;
		}

	public double getLonX()
		{
		return lonX;
		}

	public double getLatX()
		{
		return latX;
		}

	public double getLonY()
		{
		return lonY;
		}

	public double getLatY()
		{
		return latY;
		}

	public double getOffsetX()
		{
		return offsetX;
		}

	public double getOffsetY()
		{
		return offsetY;
		}

	public double getLLScaleX()
		{
		return llScaleX;
		}

	public double getLLScaleY()
		{
		return llScaleY;
		}

	public double getLLOffsetX()
		{
		return llOffsetX;
		}

	public double getLLOffsetY()
		{
		return llOffsetY;
		}

	public double getLLRotation()
		{
		return llRotation;
		}
	}
