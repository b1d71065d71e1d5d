/*
 * Swing Painter that fills the whole width by height area from the origin with one fixed color,
 * ignoring the component it is given.
 */
package it.flood.launcher;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;

public class FillPainter implements Painter<JComponent>
{
    private final Color color;

    public FillPainter(Color color)
    {
        this.color = color;
    }

    @Override
    public void paint(Graphics2D g, JComponent object, int width, int height)
    {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    }
}
