/*
 * Vertical panel with a 2-pixel gap and a 2-pixel empty border that makes each JComponent it adds
 * non-opaque and paints a vertical gradient computed from its background color, so the gradient
 * shows behind its children.
 */
package pulse.utils;

import com.jidesoft.swing.JideBoxLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolBarPanel extends JPanel
{
	public ToolBarPanel()
	{
		super();
		setLayout(new JideBoxLayout(this, BoxLayout.Y_AXIS, 2));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	public ToolBarPanel(Component... components)
	{
		this();
		for (Component component : components)
		{
			add(component);
		}		
	}

	@Override
	public Component add(Component component)
	{
		// Clearing opacity lets this panel's gradient show through the child; the constraints
		// overload does the same.
		if (component instanceof JComponent)
		{
			((JComponent) component).setOpaque(false);
		}
		return super.add(component);
	}

	@Override
	public void add(Component component, Object constraints)
	{
		if (component instanceof JComponent)
			((JComponent) component).setOpaque(false);
		super.add(component, constraints);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Color tc = JideUtils.bleach(getBackground(), .75f);
		Color bc = JideUtils.stain(getBackground(), .05f);
		// On Mac the bleach and stain factors change, giving a different gradient from the same
		// background.
		if (SwingUtils.IS_OS_MAC)
		{
			tc = JideUtils.bleach(getBackground(), .05f);
			bc = JideUtils.stain(getBackground(), .15f);
		}

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// The gradient runs from tc at the top edge to bc at the bottom and is filled after
		// super.paintComponent, so it covers the default background fill.
		GradientPaint gp = new GradientPaint(0, 0, tc, 0, getHeight(), bc);
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, getWidth(), getHeight());
	}
}
