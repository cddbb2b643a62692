/*
 * Groups mouse clicks into a single or double click and reports the outcome once to each
 * registered ClickListener, from a background thread. Each clicked call updates the count,
 * position and time. The timer thread started by the first click waits until the interval has
 * passed since the latest click, or until a second click is counted, then notifies. A Thread can
 * be started only once, so reinitialize must run before the next click sequence.
 */
package model.collections;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;

import telsazo.listeners.ClickListener;

public class Click
{
	/**
	 * A second click must land strictly within these pixel distances of the first, and within the
	 * interval in milliseconds.
	 */
	private int hTreshold	= 10, vTreshold = 10;
	private int	interval	= 300;
	
	private int					clickCount;
	private Point				position;
	private volatile long		timestamp;
	private MouseEvent			event;
	private EventListenerList	listeners	= new EventListenerList();
	private Thread				timerThread;
	private volatile boolean	interruptThread;
	
	public Click()
	{
		init();
	}
	
	public void addClickListener(ClickListener listen)
	{
		listeners.add(ClickListener.class, listen);
	}
	
	public void removeClickListener(ClickListener listen)
	{
		listeners.remove(ClickListener.class, listen);
	}
	
	private void notifyListeners()
	{
		for(ClickListener listener : listeners.getListeners(ClickListener.class))
		{
			listener.clickEnded(event);
		}
	}
	
	public void init()
	{
		position = new Point();
		clickCount = 0;
		timestamp = System.currentTimeMillis();
		interruptThread = false;
		timerThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each click refreshes timestamp, so a rejected second click extends the wait by a
				// full interval.
				while(!interruptThread && System.currentTimeMillis() - timestamp < interval)
				{
					try
					{
						Thread.sleep(10);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				notifyListeners();
			}
		});
	}
	
	public void reinitialize()
	{
		init();
	}
	
	public void clicked(MouseEvent e)
	{
		event = e;
		processClick(e.getX(), e.getY());
	}
	
	private void processClick(int x, int y)
	{
		switch(clickCount)
		{
			case 0:
				clickCount++;
				timestamp = System.currentTimeMillis();
				timerThread.start();
				break;
			case 1:
				// Example: a first click at (100,100) and a second at (105,95) 200 ms later pass
				// both checks, and the count becomes 2. At x=110 the second click fails, since the
				// gap must stay below 10.
				if(position.x + hTreshold > x && position.x - hTreshold < x && position.y + vTreshold > y && position.y - vTreshold < y)
					if(System.currentTimeMillis() - timestamp < interval)
						clickCount++;
				break;
			default:
				// A click arriving after the count reached 2 resets it to 0.
				clickCount = 0;
				break;
		}
		timestamp = System.currentTimeMillis();
		position = new Point(x, y);
		if(clickCount == 2)
			interruptThread = true;
	}
	
	public int getClickCount()
	{
		return clickCount;
	}
	
	public Point getPosition()
	{
		return position;
	}
	
	public long getLastClickTime()
	{
		return timestamp;
	}
	
	public int getHTreshold()
	{
		return hTreshold;
	}
	
	public int getVTreshold()
	{
		return vTreshold;
	}
	
	public int getInterval()
	{
		return interval;
	}
	
	public void setHTreshold(int hTreshold)
	{
		this.hTreshold = hTreshold;
	}
	
	public void setVTreshold(int vTreshold)
	{
		this.vTreshold = vTreshold;
	}
	
	public void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	@Override
	public String toString()
	{
		return clickCount + " click(s) at [" + position.x + ":" + position.y + "]";
	}
}
