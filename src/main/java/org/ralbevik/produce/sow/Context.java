package org.ralbevik.produce.sow;

import java.io.File;

import org.ralbevik.produce.ActionContext;

/**
 * Estado de la siembra del directorio que se esta procesando: la
 * lista de ficheros de imagen, el indice de la imagen actual y si
 * ha cambiado la informacion de contenido.
 */
class Context extends ActionContext {

	/** La tabla de todos los ficheros del directorio actual, o null
	 * si aun no se ha leido la lista de ficheros.*/
	File[] files;
	/** El indice sobre la lista de todos los ficheros del directorio
	 * actual. Indica la imagen que se va a procesar. */
	int fileIndex;
	
	/**
	 * Folder in the target tree that receives this directory's images. It is set on the first
	 * image step when there is a target, and is null otherwise.
	 */
	File targetImagesDir;

	/** Controla si se ha detectado algun cambio en el ContentInfo del
	 * directorio actual, para determinar si hay que reescribir o no
	 * el fichero de contenido */
	boolean imageInfoUpdated;

	Context() {
		clear();
	}

	/** Indica si directory es el directorio que se esta procesando
	 * actualmente. */
	boolean isInDirectory(File directory) {
		return directory.equals(this.directory);
	}

	/** Indica si quedan ficheros por procesar en el directorio
	 * actual. */
	boolean hasNextFile() {
		// Needs files to be listed first: before that, files is null and this throws
		// NullPointerException.
		return fileIndex < files.length;
	}

	/** Retorna la imagen del directorio actual que se esta
	 * procesando. */
	File getFile() {
		return files[fileIndex];
	}

	/* Limpia el estado del contexto */
	void clear() {
		directory = null;
		slideShowFile = null;
		contentInfo = null;
		files = null;
		// -1 means no image position yet; readImages sets it to 0 once it lists the files.
		fileIndex = -1;
		imageInfoUpdated = false;
		targetImagesDir = null;
	}
}
