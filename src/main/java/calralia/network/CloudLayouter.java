/*
 * Lays out the network's visible, movable nodes as a rotating 3D sphere projected into the middle
 * of the canvas. start() registers the listeners, reloads the sphere and starts a Swing timer.
 * Each tick calls stepRotation, which turns the sphere by a velocity taken from the mouse (or a
 * centering target), projects each node with perspective, and reorders the data box layers by
 * depth. Selecting a node steers the sphere until that node faces the viewer. The shared state is
 * nodeStructs, the layout rectangle and radius, the velocities, the control point and the
 * tracking, centered and active flags.
 */
package calralia.network;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import calralia.DataBoxAdapter;
import calralia.DataBoxEvent;
import calralia.DataBoxListener;
import calralia.DataBoxSelectionEvent;
import calralia.DataBoxSelectionListener;
import calralia.Element;
import calralia.Node;
import calralia.TDataBox;
import calralia.ZoomListener;

public class CloudLayouter
{
	protected TDataBox box;
	protected TNetwork network;

	private double centerX;
	private double centerY;
	private double radius = 1;
	private java.awt.Rectangle layoutRect;
	private java.awt.geom.Point2D controlPoint;

	private double lastWidth = -1; // -1 indicates a brand new canvas
	private double lastHeight = -1; //	-1	indicates a brand new canvas

	/**
	 * One NodeStruct per layoutable node, in sphere coordinates around the center; reordered by
	 * ascending z after every projection.
	 */
	@SuppressWarnings("unchecked") private List nodeStructs = new ArrayList();

	private double sinRotX;
	private double cosRotX;
	private double sinRotY;
	private double cosRotY;
	private double sinRotZ;
	private double cosRotZ;

	private double moveSpeed = 1;
	private double ceaseRate = 0.9;
	private double ceaseLimit = 0.01;

	private double velocityX;
	private double velocityY;

	private boolean active;
	private double ellipseScaleX = 1;
	private double ellipseScaleY = 1;

	private boolean elliptical = true;
	/**
	 * Fires stepRotation every 50 ms on the Swing event thread; whether timerListener is attached
	 * also records whether all the listeners are registered.
	 */
	private javax.swing.Timer timer = new javax.swing.Timer(50, null);

	private boolean reloadOnDataBoxChanged = true;
	private boolean updateLayoutRectOnResized = true;

	private DataBoxListener dataBoxListener = new DataBoxAdapter()
	{

		public void elementAdded(DataBoxEvent e)
		{
			handleDataBoxChange(e);
		}

		public void elementRemoved(DataBoxEvent e)
		{
			handleDataBoxChange(e);
		}

		public void elementsCleared(DataBoxEvent e)
		{
			handleDataBoxChange(e);
		}
	};

	private DataBoxSelectionListener selectionListener = new DataBoxSelectionListener()
	{
		public void selectionChanged(DataBoxSelectionEvent e)
		{
			if (box.getLastSelectedElement() instanceof Node)
			{
				centerElement((Node) box.getLastSelectedElement());
			}
			else
			{
				centerElement(null);
			}
		}
	};

	private ComponentListener componentListener = new ComponentAdapter()
	{

		public void componentResized(ComponentEvent e)
		{
			handleResize(e);
		}
	};

	private MouseListener mouseListener = new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			handleMouseOver(e);
		}

		public void mouseExited(MouseEvent e)
		{
			handleRollOut(e);
		}
	};

	private MouseMotionListener mouseMotionListener = new MouseMotionAdapter()
	{

		public void mouseMoved(MouseEvent e)
		{
			handleMouseMove(e);
		}
	};

	private PropertyChangeListener networkPropertyListener = new PropertyChangeListener()
	{

		public void propertyChange(PropertyChangeEvent evt)
		{
			CloudLayouter.this.handleNetworkPropertyChange(evt);
		}
	};

	private java.awt.event.ActionListener timerListener = new java.awt.event.ActionListener()
	{

		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			onTimer(e);
		}
	};

	private ZoomListener zoomListener = new ZoomListener()
	{

		public void zoomChanged(double oldZoom, double newZoom)
		{
			CloudLayouter.this.handleNetworkZoomChange(oldZoom, newZoom);
		}
	};

	/**
	 * Sorts by ascending z, so after sortByDepth index 0 holds the node with the smallest z, which
	 * has the largest perspective factor.
	 */
	@SuppressWarnings("unchecked") private Comparator nodeComparator = new Comparator()
	{
		public int compare(Object o1, Object o2)
		{
			return ((NodeStruct) o1).z < ((NodeStruct) o2).z ? -1 : 1;
		}
	};

	private void onTimer(java.awt.event.ActionEvent event)
	{
		this.stepRotation();
	}

	/**
	 * tracking means the sphere is being steered toward centerNode; centered means it got there,
	 * and stepRotation then stops rotating.
	 */
	private boolean tracking = false;
	private NodeStruct centerNode = null;
	private boolean centered = false;

	/**
	 * Listeners are not registered here; start() does that.
	 */
	public CloudLayouter(TNetwork network)
	{
		super();
		if (network == null)
		{
			throw new IllegalArgumentException("network can not be null");
		}
		this.network = network;
	}

	public TNetwork getNetwork()
	{
		return this.network;
	}

	public boolean isLayoutable(Node node)
	{
		if (network.isVisible(node) && network.isMovable(node))
			return true;
		else
			return false;	
	}
	
	public javax.swing.Timer getTimer()
	{
		return this.timer;
	}

	/**
	 * Caches the current data box in box, which the selection, sort and databox-change handlers
	 * use afterwards.
	 */
	private void registerListeners()
	{
		this.box = network.getDataBox();
		this.box.getSelectionModel().addDataBoxSelectionListener(selectionListener);
		this.box.addDataBoxListener(this.dataBoxListener);
		this.network.getCanvas().addComponentListener(this.componentListener);
		this.network.getCanvas().addMouseListener(this.mouseListener);
		this.network.getCanvas().addMouseMotionListener(this.mouseMotionListener);
		this.network.addPropertyChangeListener(networkPropertyListener);
		this.network.getZoomer().addZoomListener(this.zoomListener);
		this.timer.addActionListener(this.timerListener);
	}

	private void unregisterListeners()
	{
		this.box.removeDataBoxListener(dataBoxListener);
		this.box.getSelectionModel().removeDataBoxSelectionListener(selectionListener);
		this.network.getCanvas().removeComponentListener(componentListener);
		this.network.getCanvas().removeMouseListener(mouseListener);
		this.network.getCanvas().removeMouseMotionListener(mouseMotionListener);
		this.network.removePropertyChangeListener(networkPropertyListener);
		this.network.getZoomer().removeZoomListener(this.zoomListener);
		this.timer.removeActionListener(this.timerListener);
	}

	public void start()
	{
		this.start(true);
	}

	/**
	 * With needToReset the layout rectangle is recomputed and the nodes are reloaded; without it,
	 * existing positions are kept and only the timer resumes.
	 */
	public void start(boolean needToReset)
	{
		if (timer.isRunning())
		{
			return;
		}
		// Listeners kept by stop(false) are still registered and are not added again.
		if (!Arrays.asList(this.timer.getActionListeners()).contains(this.timerListener))
		{
			this.registerListeners();
		}
		if (needToReset)
		{
			updateLayoutRect(true);
		}
		timer.start();
	}

	public void stop()
	{
		this.stop(true);
	}

	/**
	 * Stops the timer; with removeListeners, also removes the listeners registered by start,
	 * including those an earlier stop(false) kept. Does nothing while they are not registered.
	 */
	public void stop(boolean removeListeners)
	{
		// The attached timerListener serves as the registration flag, so this is a no-op before
		// start() or after stop(true).
		if (Arrays.asList(this.timer.getActionListeners()).contains(this.timerListener))
		{
			this.timer.stop();
			if (removeListeners)
			{
				this.unregisterListeners();
			}
		}
	}

	public boolean isRunning()
	{
		return this.timer.isRunning();
	}

	public int getTimerDelay()
	{
		return this.timer.getDelay();
	}

	public void setTimerDelay(int delay)
	{
		this.timer.setDelay(delay);
	}

	public double getMoveSpeed()
	{
		return this.moveSpeed;
	}

	public void setMoveSpeed(double value)
	{
		this.moveSpeed = value;
	}

	public double getCeaseRate()
	{
		return this.ceaseRate;
	}

	public void setCeaseRate(double value)
	{
		this.ceaseRate = value;
	}

	public double getCeaseLimit()
	{
		return this.ceaseLimit;
	}

	public void setCeaseLimit(double value)
	{
		this.ceaseLimit = value;
	}

	public boolean isElliptical()
	{
		return elliptical;
	}

	public void setElliptical(boolean value)
	{
		this.elliptical = value;
	}

	public boolean getActive()
	{
		return this.active;
	}

	public void setActive(boolean value)
	{
		this.active = value;
	}

	public boolean getUpdateLayoutRectOnResized()
	{
		return updateLayoutRectOnResized;
	}

	public void setUpdateLayoutRectOnResized(boolean value)
	{
		updateLayoutRectOnResized = value;
	}

	public boolean getReloadOnDataBoxChanged()
	{
		return reloadOnDataBoxChanged;
	}

	public void setReloadOnDataBoxChanged(boolean value)
	{
		reloadOnDataBoxChanged = value;
	}

	public java.awt.Rectangle getLayoutRect()
	{
		// Dividing by zoom gives logical units; the rectangle is the centered half of the canvas,
		// e.g. 800x600 at zoom 2 gives (100, 75, 200, 150).
		double w = this.network.getCanvas().getWidth() / this.network.getZoom();
		double h = this.network.getCanvas().getHeight() / this.network.getZoom();
		return new java.awt.Rectangle((int) (w / 4), (int) (h / 4), (int) (w / 2), (int) (h / 2));
	}

	public void updateLayoutRect()
	{
		this.updateLayoutRect(false);
	}

	public void updateLayoutRect(boolean needToReload)
	{
		double last = radius;
		layoutRect = getLayoutRect();

		// Clamping to at least 1 keeps radius positive, since it is later used as a divisor.
		if (layoutRect.width <= 1)
		{
			layoutRect.width = 1;
		}
		if (layoutRect.height <= 1)
		{
			layoutRect.height = 1;
		}

		// For a 200x150 rectangle, radius is 75, and the elliptical scales become 100/75 ≈ 1.33
		// horizontally and 1 vertically.
		radius = Math.min(layoutRect.getWidth() / 2, layoutRect.getHeight() / 2);

		if (isElliptical())
		{
			ellipseScaleX = layoutRect.getWidth() / 2 / radius;
			ellipseScaleY = layoutRect.getHeight() / 2 / radius;
		}
		else
		{
			ellipseScaleX = 1;
			ellipseScaleY = 1;
		}

		centerX = layoutRect.getX() + layoutRect.getWidth() / 2;
		centerY = layoutRect.getY() + layoutRect.getHeight() / 2;

		// Keeping the nodes, their coordinates are scaled by the radius ratio, e.g. 75 to 150
		// doubles them, so the sphere keeps its shape at the new size. Velocity is reset to 1 so
		// the next step exceeds the default ceaseLimit and redraws.
		if (!needToReload)
		{
			velocityX = 1;
			velocityY = 1;

			int max = nodeStructs.size();
			for (int i = 1; i < max + 1; i++)
			{
				NodeStruct nodeStruct = (NodeStruct) nodeStructs.get(i - 1);
				nodeStruct.x *= radius / last;
				nodeStruct.y *= radius / last;
				nodeStruct.z *= radius / last;
			}

			// A centered sphere is only reprojected with a zero rotation, so the chosen node stays
			// facing the viewer.
			if (this.centered)
			{
				this.rotateNodes(0, 0, 0);
			}
			else
			{
				this.stepRotation();
			}

		}
		else
		{
			this.reload();
		}

		// Recorded for handleResize's two-pixel threshold.
		this.lastWidth = this.network.getCanvas().getWidth();
		this.lastHeight = this.network.getCanvas().getHeight();
	}

	/**
	 * Angles are in degrees. The rotation is applied to the stored coordinates in place, so
	 * successive ticks accumulate, in X, then Y, then Z order.
	 */
	private void rotateNodes(double angleX, double angleY, double angleZ)
	{
		setRotation(angleX, angleY, angleZ);

		for (int j = 0; j < nodeStructs.size(); j++)
		{
			double rx1, ry1, rz1;
			double rx2, ry2, rz2;
			double rx3, ry3, rz3;

			NodeStruct nodeStruct = (NodeStruct) nodeStructs.get(j);

			// RotateX()
			rx1 = nodeStruct.x;
			ry1 = nodeStruct.y * cosRotX + nodeStruct.z * -sinRotX;
			rz1 = nodeStruct.y * sinRotX + nodeStruct.z * cosRotX;

			// RotateY()
			rx2 = rx1 * cosRotY + rz1 * sinRotY;
			ry2 = ry1;
			rz2 = rx1 * -sinRotY + rz1 * cosRotY;

			rx3 = rx2 * cosRotZ + ry2 * -sinRotZ;
			ry3 = rx2 * sinRotZ + ry2 * cosRotZ;
			rz3 = rz2;

			nodeStruct.x = rx3;
			nodeStruct.y = ry3;
			nodeStruct.z = rz3;

			// The factor is 2r/(2r+z): z = 0 gives 1, z = r gives 2/3, z = -r gives 2, so negative
			// z is drawn larger and spread wider.
			double perspective = radius * 2;
			perspective = perspective / (perspective + rz3);
			nodeStruct.perspective = perspective;

			double x = (ellipseScaleX * rx3 * perspective - ellipseScaleX * 2) + centerX;
			double y = (ry3 * perspective * ellipseScaleY) + centerY;
			nodeStruct.node.setCenterLocation(x, y);
		}
		sortByDepth();
	}

	/**
	 * Discards all positions and centering state, then rebuilds nodeStructs from every layoutable
	 * node in the network's current data box. The new coordinates appear on screen at the next
	 * rotateNodes.
	 */
	public void reload()
	{
		this.centered = false;
		this.centerNode = null;
		this.tracking = false;
		this.controlPoint = null;

		// first, gather nodes
		this.nodeStructs = new ArrayList();
		@SuppressWarnings("unchecked") List datas = this.network.getDataBox().getAllElements();
		int count = datas.size();

		for (int i = 0; i < count; i++)
		{
			Object o = datas.get(i);
			if (o instanceof Node)
			{
				if(isLayoutable((Node)o))
				{
					NodeStruct nodeStruct = new NodeStruct();
					nodeStruct.node = (Node) o;
					this.nodeStructs.add(nodeStruct);
				}
			}
		}

		// Now try to distribute the nodes evenly across the surface of the sphere
		setRotation(0, 0, 0);
		this.active = false;

		this.velocityX = 1;
		this.velocityY = 1;

		double phi = 0;
		double theta = 0;

		int max = this.nodeStructs.size();
		for (int i = 1; i < max + 1; i++)
		{
			// (2i-1)/max spaces cos(phi) evenly over the sphere's height, and theta winds around
			// it. With 2 nodes, cos(phi) is -0.5 and 0.5, so z is -r/2 and r/2; a single node gets
			// z = 0.
			phi = Math.acos(-1 + (2 * i - 1) / (double) max);
			theta = Math.sqrt(max * Math.PI) * phi;
			NodeStruct nodeStruct = (NodeStruct) nodeStructs.get(i - 1);
			nodeStruct.x = radius * Math.cos(theta) * Math.sin(phi);
			nodeStruct.y = radius * Math.sin(theta) * Math.sin(phi);
			nodeStruct.z = radius * Math.cos(phi);
		}
	}

	/**
	 * Converts degrees to radians once and caches the sines and cosines that rotateNodes reads.
	 */
	private void setRotation(double angleX, double angleY, double angleZ)
	{
		double sineCosineDtr = Math.PI / 180;
		sinRotX = Math.sin(angleX * sineCosineDtr);
		cosRotX = Math.cos(angleX * sineCosineDtr);
		sinRotY = Math.sin(angleY * sineCosineDtr);
		cosRotY = Math.cos(angleY * sineCosineDtr);
		sinRotZ = Math.sin(angleZ * sineCosineDtr);
		cosRotZ = Math.cos(angleZ * sineCosineDtr);
	}

	protected void handleDataBoxChange(DataBoxEvent e)
	{
		// Clearing the box reloads even when reloadOnDataBoxChanged is off.
		if(this.reloadOnDataBoxChanged || e.getType() == DataBoxEvent.ELEMENTS_CLEARED)
		{
			this.reload();
		}
	}

	/**
	 * Overridable hooks; their result becomes active, so returning false lets the sphere coast to
	 * a stop instead of following the mouse.
	 */
	protected boolean mouseMove(MouseEvent e)
	{
		return true;
	}

	protected boolean mouseOver(MouseEvent e)
	{
		return true;
	}

	protected void handleMouseMove(MouseEvent e)
	{
		// While tracking, the control point belongs to the centering target, and mouse moves do
		// not replace it.
		if (!this.tracking)
			this.updateControlPoint(e);
		this.active = this.mouseMove(e);
	}

	protected void handleMouseOver(MouseEvent e)
	{
		if (!this.tracking)
			this.updateControlPoint(e);
		this.active = this.mouseOver(e);
	}

	private void updateControlPoint(MouseEvent e)
	{
		// Converted to logical coordinates, the same space as centerX and centerY.
		this.controlPoint = this.getNetwork().getLogicalPoint(e.getPoint());
	}

	protected void handleRollOut(MouseEvent e)
	{
		this.active = false;
	}

	protected void handleResize(ComponentEvent e)
	{
		// Size changes of 2 pixels or less in both dimensions are ignored.
		if (!this.updateLayoutRectOnResized)
			return;
		if (Math.abs(this.network.getCanvas().getWidth() - this.lastWidth) <= 2 && Math.abs(this.network.getCanvas().getHeight() - this.lastHeight) <= 2)
			return;
		this.updateLayoutRect();
	}

	protected void handleNetworkPropertyChange(PropertyChangeEvent e)
	{
		// Both listeners move from the old box to the new one before reloading, so
		// unregisterListeners later removes them from the right box.
		if ("databox".equals(e.getPropertyName()))
		{
			this.box.removeDataBoxListener(this.dataBoxListener);
			this.box.getSelectionModel().removeDataBoxSelectionListener(this.selectionListener);

			this.box = this.network.getDataBox();

			this.box.addDataBoxListener(this.dataBoxListener);
			this.box.getSelectionModel().addDataBoxSelectionListener(this.selectionListener);

			this.reload();
		}
	}

	protected void handleNetworkZoomChange(double oldZoom, double newZoom)
	{
		// The old control point was in logical coordinates that no longer match the new zoom.
		this.controlPoint = null;
		this.updateLayoutRect();
	}

	private void sortByDepth()
	{

		Collections.sort(nodeStructs, nodeComparator);
		int count = nodeStructs.size();

		for (int i = 0; i < count; i++)
		{
			NodeStruct nodeStruct = (NodeStruct) nodeStructs.get(i);
			Element node = nodeStruct.node;
			// Moving each node to layer index i makes the layer order match the depth order.
			this.box.getLayers().remove(node);
			this.box.getLayers().add(i, node);
			this.box.fireIndexChanged(node);

			this.updateNode(node, i, count, nodeStruct.perspective);
		}
	}

	/**
	 * Receives each node's position in the depth order, the node count and its last perspective
	 * factor; empty here.
	 */
	protected void updateNode(Element node, int zIndex, int count, double perspective)
	{
		// do nothing
	}

	/**
	 * Does nothing when centered or when the canvas is not showing. While tracking, it first
	 * checks whether the target has reached the front.
	 */
	private void stepRotation()
	{
		if (this.centered)
			return;

		if (!this.network.getCanvas().isShowing())
			return;

		if (this.tracking && this.centerNode != null)
		{
			boolean atCenter = isAtCenter(this.centerNode.node, this.centerNode.perspective, this.centerNode.x, this.centerNode.y, this.centerNode.z);
			if (atCenter) 
			{
				this.centered = true;
				this.tracking = false;
				this.centerNode = null;
				return;
			} 
		}

		double newVelocityX, newVelocityY;
		// Velocity is proportional to the offset between the control point and the center, as a
		// fraction of the radius (of the ellipse's half-height or half-width on that axis when
		// elliptical) times moveSpeed. Vertical offset drives the X-axis rotation and
		// horizontal offset drives the Y axis. Without steering, the velocity decays by ceaseRate
		// on each tick.
		if (!this.centered && (this.active || this.tracking) && this.controlPoint != null)
		{
			// Example, non-elliptical: radius 75, control point 30 above center, moveSpeed 1 gives
			// velocityX = 0.4 degrees per tick.
			if (!this.isElliptical())
			{
				newVelocityX = (centerY - controlPoint.getY()) / radius * moveSpeed;
				newVelocityY = (controlPoint.getX() - centerX) / radius * moveSpeed;
			}
			else
			{
				newVelocityX = (centerY - controlPoint.getY()) / (this.layoutRect.getHeight() / 2) * moveSpeed;
				newVelocityY = (controlPoint.getX() - centerX) / (this.layoutRect.getWidth() / 2) * moveSpeed;
			}
		}
		else
		{
			newVelocityX = velocityX * ceaseRate;
			newVelocityY = velocityY * ceaseRate;
		}

		velocityX = newVelocityX;
		velocityY = newVelocityY;

		// With both velocities at or below ceaseLimit, nothing moves. From velocity 1 with
		// ceaseRate 0.9, this happens after 44 ticks, since 0.9^44 ≈ 0.0097.
		if (Math.abs(newVelocityX) > ceaseLimit || Math.abs(newVelocityY) > ceaseLimit)
		{
			double angleX = newVelocityX;
			double angleY = newVelocityY;
			double angleZ = 0;

			this.rotateNodes(angleX, angleY, angleZ);
		}
	}

	/**
	 * The node counts as centered when it lies on the front half (negative z) and -z exceeds d
	 * times its distance from the view axis. d = 10/moveSpeed is clamped to [2, 20], e.g. 10 at
	 * speed 1. A speed of 0 or less counts as centered at once.
	 */
	protected boolean isAtCenter(Element node, double perspective, double cx, double cy, double cz)
	{
		double moveSpeed = getMoveSpeed();
		if (moveSpeed <= 0)
		{
			return true;
		}

		double d = 10 / moveSpeed; 
		if (d > 20)
		{
			d = 20;
		}
		else if (d < 2)
		{
			d = 2;
		}

		if (-cz / Math.sqrt(cx * cx + cy * cy) > d)
		{
			return true;
		}

		return false;
	}

	public int size()
	{
		return this.nodeStructs.size();
	}

	/**
	 * A null or non-layoutable node cancels centering and lets the sphere coast. Repeating the
	 * node already centered changes nothing. A node not yet in nodeStructs leaves the state
	 * unchanged.
	 */
	public void centerElement(Node node)
	{
		if (node == null || !this.isLayoutable(node))
		{
			this.tracking = false;
			this.centered = false;
			this.active = false;
			this.controlPoint = null;
			return;
		}

		if (this.centerNode != null && node.equals(this.centerNode.node) && this.centered)
		{
			return;
		}

		for (int i = 0; i < nodeStructs.size(); i++)
		{
			NodeStruct nodeStruct = (NodeStruct) nodeStructs.get(i);
			if (node.equals(nodeStruct.node))
			{
				this.tracking = true;
				this.centered = false;
				this.active = true;
				this.centerNode = nodeStruct;
				this.controlPoint = this.createControlPoint(this.centerNode.node);
			}
		}
	}

	/**
	 * Aims far outside the layout rectangle, at distance width+height, in the direction from the
	 * rectangle's center to the node. E.g. rectangle 200x150 centered at (200,150), node at
	 * (250,150): angle 0 gives (550,150).
	 */
	protected java.awt.geom.Point2D createControlPoint(Element node)
	{
		Point nodePoint = node.getCenterLocation();
		java.awt.Rectangle layoutRect = this.getLayoutRect();
		double layoutCenterX = layoutRect.getCenterX();
		double layoutCenterY = layoutRect.getCenterY();
		double angle = Math.atan2(nodePoint.getY() - layoutCenterY, nodePoint.getX() - layoutCenterX);
		double distance = layoutRect.getWidth() + layoutRect.getHeight();

		return new java.awt.geom.Point2D.Double(layoutCenterX + distance * Math.cos(angle), layoutCenterY + distance * Math.sin(angle));
	}

	/**
	 * x, y, z are sphere coordinates relative to the center; perspective is the factor from the
	 * last projection.
	 */
	class NodeStruct
	{
		double x, y, z; 
		double perspective;
		Element node;
	}
}
