// Stand-in for the game (a host program that is not rebuilt): a plain applet that prints and
// draws the username and sessionid the launcher's GameFrame hands it. serve.sh packs it as bin/minecraft.jar.
package net.minecraft.client;

import java.applet.Applet;
import java.awt.Graphics;

@SuppressWarnings("removal")
public class MinecraftApplet extends Applet
{
    private static final long serialVersionUID = 1L;

    public void init()
    {
        System.out.println("Gioco avviato: username=" + getParameter("username") + " sessionid=" + getParameter("sessionid"));
    }

    public void paint(Graphics g)
    {
        g.drawString("Giocatore: " + getParameter("username"), 20, 30);
        g.drawString("Sessione: " + getParameter("sessionid"), 20, 50);
    }
}
