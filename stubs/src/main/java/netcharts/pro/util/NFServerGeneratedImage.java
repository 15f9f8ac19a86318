// Stand-in for the NetCharts chart renderer (not to be had): an image of a chart: a blank PNG picture of the chart's size, with no image map.
package netcharts.pro.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class NFServerGeneratedImage {
	private static int lastID = 0;

	private byte[] image;
	private String uniqueID;

	public NFServerGeneratedImage(int width, int height) {
		BufferedImage picture = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics g = picture.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(picture, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e.toString());
		}
		image = out.toByteArray();
		synchronized (NFServerGeneratedImage.class) {
			uniqueID = "chart" + (++lastID);
		}
	}

	public byte[] getImage() {
		return image;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public MapElement[] getMap() {
		return new MapElement[0];
	}

	/** An area of the image map. */
	public static class MapElement {
		private Shape element;

		public MapElement(Shape element) {
			this.element = element;
		}

		public Shape getElement() {
			return element;
		}
	}
}
