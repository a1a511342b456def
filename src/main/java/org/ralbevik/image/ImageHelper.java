/*
 * Reads images into BufferedImages, computes aspect-preserving sizes, and composes and writes a
 * current image held in bImage and graphics. Calls must go in order: createEmptyImage or
 * createImage sets bImage and graphics, drawImage paints onto them, and save writes bImage with an
 * ImageIO writer for the given format. The class extends JApplet so that resize can use the
 * inherited Component.createImage to turn a scaling filter's output into an Image.
 */
package org.ralbevik.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ReplicateScaleFilter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JApplet;

public class ImageHelper extends JApplet implements ImageObserver {

	private static final long serialVersionUID = 7351595443838625253L;

	public static final int LOW_QUALITY = 0;

	public static final int HIGH_QUILITY = 1;

	public static final int RECTANGLE_SHAPE = 0;

	public static final int SQUARE_SHAPE = 1;

	public static final int PIXEL_UNIT = 0;

	public static final int PERCENT_UNIT = 1;

	private BufferedImage bImage;

	private Graphics2D graphics;
	
	
	public static BufferedImage readImage(File imageFile){
		BufferedImage bImg = null;
		ImageData imgData = new ImageData(imageFile);
		// JPEGs are painted through ImageIcon onto an RGB buffer sized by ImageData. Other formats
		// go through ImageIO.read, which yields null when no reader fits; an IOException is
		// printed and also gives null.
		if (imgData.isJPEG()) {
			ImageIcon imgIc = new ImageIcon(imageFile.getAbsolutePath());
			bImg = new BufferedImage(imgData.getWidth(), imgData.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = bImg.getGraphics();
			g.drawImage(imgIc.getImage(), 0, 0, null);
		} else {
			try {
				bImg = ImageIO.read(imageFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bImg;
	}
	

	public static Dimension imageSize(int width, int height, int max) {
		Dimension dim = new Dimension(width, height);
		if (max != 0) {
			final int maxDim = Math.max(width, height);
			// Scales so the longer side becomes max and the ratio is kept: 1600x1200 with max 400
			// gives factor 0.25 and 400x300. Smaller images are enlarged the same way, and max 0
			// keeps the size.
			float factor = max * 1f / maxDim;
			dim.setSize(width * factor, height * factor);
		}
		return dim;
	}

	public static Dimension imageSize(int width, int height, int maxW, int maxH) {
		// Only the longer side is bounded: 1000x2000 with maxW 100 and maxH 500 uses maxH and
		// gives 250x500; a square uses maxW.
		return height > width ? imageSize(width, height, maxH) : imageSize(width, height, maxW);
	}

	public void createEmptyImage(int width, int height, int type) {
		bImage = new BufferedImage(width, height, type);
		graphics = bImage.createGraphics();
		// Fills the new image with the background colour of the graphics.
		graphics.clearRect(0, 0, width, height);
	}

	public void createImage(File imageFile) throws IOException {
		bImage = readImage(imageFile);
		graphics = bImage.createGraphics();
	}

	public void drawImage(File imageFile, int width, int height, int x, int y) throws IOException {
		drawImage(resize(imageFile, width, height, HIGH_QUILITY), x, y);
	}

	/**
	 * Remember to call createEmptyImage or createImage before calling drawImage.
	 * 
	 * @see #createEmptyImage
	 */
	public void drawImage(Image image, int x, int y) {
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.drawImage(image, x, y, null);
	}

	public synchronized void createImage(File imgFile, File destination, String type, int width, int height, int quality) throws IOException {
		// The canvas is exactly width x height and the scaled image fills it from the origin, so
		// the caller decides whether the ratio is kept, for example by passing an imageSize
		// result.
		createEmptyImage(width, height, BufferedImage.TYPE_INT_RGB);
		drawImage(resize(imgFile, width, height, quality), 0, 0);
		save(destination, type);
	}

	/**
	 * Save the standing image.
	 */
	public void save(File destination, String imageType) throws IOException {
		FileOutputStream fileOut = new FileOutputStream(destination);
		ImageOutputStream out = null;
		ImageWriter writer = null;
		try {
			out = ImageIO.createImageOutputStream(fileOut);
			Iterator writers = ImageIO.getImageWritersByFormatName(imageType);
			// Takes the first writer for the format name; an unknown name makes next() throw
			// NoSuchElementException.
			writer = (ImageWriter) writers.next();
			writer.setOutput(out);
			writer.write(bImage);
		} finally {
			// The nested finally closes the file stream even if disposing the writer or closing
			// the image stream fails.
			try {
				if (writer != null) {
					writer.dispose();
				}
				if (out != null) {
					out.close();
				}
			} finally {
				fileOut.close();
			}
		}
	}
	
	public synchronized Image resize(File imageFile, int width, int height, int quality) throws IOException {
		BufferedImage bImg = readImage(imageFile);
		Image resultImage = null;
		ImageFilter filter = null;
		switch (quality) {
		// LOW_QUALITY copies the nearest pixels; HIGH_QUILITY averages source areas, which is
		// slower but smoother.
		case ImageHelper.LOW_QUALITY:
			filter = new ReplicateScaleFilter(width, height);
			break;
		case ImageHelper.HIGH_QUILITY:
			filter = new AreaAveragingScaleFilter(width, height);
			break;
		}
		resultImage = createImage(new FilteredImageSource(bImg.getSource(), filter));
		return resultImage;
	}
}
