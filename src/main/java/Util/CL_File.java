/*
 * Wraps java.io.File and java.nio.file calls into static operations that never throw: each one
 * checks its arguments first, then runs the NIO call inside a try and maps any exception to false.
 * copyFile and moveFile turn a folder target into a file of the same name inside it and create
 * missing parents. rename, shared by renameFile and renameDirectory, resolves a bare name against
 * the source's folder and refuses to overwrite. The tree operations use walkFileTree visitors:
 * copyDirectory creates each folder before its files are visited, and deleteDirectory deletes the
 * files first and each folder after its contents.
 */
package Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Static file and folder operations. None throws a checked exception: the boolean forms say
 * whether the operation worked, copy(File, File) and copy(InputStream, File) report it the same
 * way and their callers ignore it.
 */
public class CL_File
{
	/**
	 * Copies a file over the target, which is replaced when it exists.
	 */
	public static boolean copy(File _fSrc, File _fDst)
	{
		// Only a regular file can be copied; a folder or missing source returns false without
		// touching the target.
		if (_fSrc == null || _fDst == null || !_fSrc.isFile()) return false;
		try
		{
			Files.copy(_fSrc.toPath(), _fDst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Writes the stream into the target file (replaced when it exists) and closes the stream. A
	 * null stream (a missing resource) writes nothing.
	 */
	public static boolean copy(InputStream _is, File _fDst)
	{
		if (_is == null || _fDst == null) return false;
		try
		{
			// REPLACE_EXISTING lets Files.copy write over an existing target. Without it, an
			// existing file would throw and the method would return false.
			Files.copy(_is, _fDst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			// The stream is closed on every path, success or failure, and a close error is
			// ignored.
			try { _is.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Returns the text after the last dot of the name, or null when the name has none ("a",
	 * ".profile", "a.").
	 */
	public static String getExtension(File _f)
	{
		if (_f == null) return null;
		String sName = _f.getName();
		int iDot = sName.lastIndexOf('.');
		// iDot 0 is a leading dot and iDot at the end is a trailing dot. Example: "a.tar.gz" gives
		// "gz".
		if (iDot <= 0 || iDot == sName.length()-1) return null;
		return sName.substring(iDot+1);
	}

	/**
	 * Creates the folder and its missing parents; true when the folder exists afterwards.
	 */
	public static boolean createDirectory(File _f)
	{
		if (_f == null) return false;
		try
		{
			// mkdirs returns false when the folder already exists, so the result is taken from
			// isDirectory instead.
			_f.mkdirs();
			return _f.isDirectory();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Deletes a folder with everything in it. Links inside are removed, not followed.
	 */
	public static boolean deleteDirectory(File _f)
	{
		if (_f == null || !_f.isDirectory()) return false;
		try
		{
			Files.walkFileTree(_f.toPath(), new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult visitFile(Path _p, BasicFileAttributes _attrs) throws IOException
				{
					Files.delete(_p);
					return FileVisitResult.CONTINUE;
				}
				@Override
				public FileVisitResult postVisitDirectory(Path _p, IOException _e) throws IOException
				{
					// A folder whose listing failed is not deleted; the error reaches the catch
					// and the method returns false.
					if (_e != null) throw _e;
					Files.delete(_p);
					return FileVisitResult.CONTINUE;
				}
			});
			// Success is judged by the folder being gone, not by the walk ending.
			return !_f.exists();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Deletes one file; a folder is refused.
	 */
	public static boolean deleteFile(File _f)
	{
		if (_f == null || !_f.isFile()) return false;
		try
		{
			Files.delete(_f.toPath());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Copies the folder tree _fSrc into _fDst (created when missing), replacing files that exist.
	 * With an extension ("txt", ".txt" or "*.txt", any case) only files ending with it are copied;
	 * null, "", "*" or "*.*" copies every file.
	 */
	public static boolean copyDirectory(File _fSrc, File _fDst, String _sExtension)
	{
		if (_fSrc == null || _fDst == null || !_fSrc.isDirectory()) return false;
		// Normalising the filter: "*.TXT" becomes ".txt", then "txt". "*.*" becomes ".*", then
		// "*", then "", so every file is copied.
		String sExt = (_sExtension == null) ? "" : _sExtension.trim().toLowerCase();
		if (sExt.startsWith("*")) sExt = sExt.substring(1);
		if (sExt.startsWith(".")) sExt = sExt.substring(1);
		if (sExt.equals("*")) sExt = "";
		// A target inside the source would copy itself forever.
		if (_fDst.getAbsoluteFile().toPath().normalize().startsWith(_fSrc.getAbsoluteFile().toPath().normalize())) return false;
		final String sFilter = sExt;
		final Path pSrc = _fSrc.toPath();
		final Path pDst = _fDst.toPath();
		try
		{
			// The target root is created first. The walk's first preVisitDirectory is on the
			// source root itself, whose relative path is empty and resolves to pDst.
			Files.createDirectories(pDst);
			Files.walkFileTree(pSrc, new SimpleFileVisitor<Path>()
			{
				@Override
				public FileVisitResult preVisitDirectory(Path _p, BasicFileAttributes _attrs) throws IOException
				{
					// The relative path is passed as a String, so resolve also works when the two
					// paths belong to different file systems. Folders are created even when none
					// of their files passes the filter.
					Files.createDirectories(pDst.resolve(pSrc.relativize(_p).toString()));
					return FileVisitResult.CONTINUE;
				}
				@Override
				public FileVisitResult visitFile(Path _p, BasicFileAttributes _attrs) throws IOException
				{
					// The match is on "." plus the filter, so "txt" copies "a.TXT" but not "atxt".
					if (sFilter.equals("") || _p.getFileName().toString().toLowerCase().endsWith("."+sFilter))
						Files.copy(_p, pDst.resolve(pSrc.relativize(_p).toString()), StandardCopyOption.REPLACE_EXISTING);
					return FileVisitResult.CONTINUE;
				}
			});
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Copies one file. An existing folder as target receives the file under its own name; missing
	 * parent folders of the target are created; an existing target file is replaced.
	 */
	public static boolean copyFile(File _fSrc, File _fDst)
	{
		if (_fSrc == null || _fDst == null || !_fSrc.isFile()) return false;
		// Example: copyFile(a.txt, existing folder D) writes D/a.txt; a target that is not a
		// folder is used as the file name.
		File fDst = _fDst.isDirectory() ? new File(_fDst, _fSrc.getName()) : _fDst;
		if (fDst.getParentFile() != null) fDst.getParentFile().mkdirs();
		return copy(_fSrc, fDst);
	}

	/**
	 * Moves one file, with the same target rules as copyFile.
	 */
	public static boolean moveFile(File _fSrc, File _fDst)
	{
		if (_fSrc == null || _fDst == null || !_fSrc.isFile()) return false;
		File fDst = _fDst.isDirectory() ? new File(_fDst, _fSrc.getName()) : _fDst;
		try
		{
			if (fDst.getParentFile() != null) fDst.getParentFile().mkdirs();
			Files.move(_fSrc.toPath(), fDst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Renames a file. A bare name as target stays in the source's folder; an existing target is
	 * refused.
	 */
	public static boolean renameFile(File _fSrc, File _fDst)
	{
		if (_fSrc == null || !_fSrc.isFile()) return false;
		return rename(_fSrc, _fDst);
	}

	/**
	 * Renames a folder, with the same target rules as renameFile.
	 */
	public static boolean renameDirectory(File _fSrc, File _fDst)
	{
		if (_fSrc == null || !_fSrc.isDirectory()) return false;
		return rename(_fSrc, _fDst);
	}

	private static boolean rename(File _fSrc, File _fDst)
	{
		if (_fDst == null || _fDst.getName().equals("")) return false;
		// Example: with source /x/old.txt, a target of new File("new.txt") has no parent, so it
		// becomes /x/new.txt.
		File fDst = (_fDst.getParentFile() == null) ? new File(_fSrc.getAbsoluteFile().getParentFile(), _fDst.getName()) : _fDst;
		// Checked before the move so an existing target gives false up front; Files.move without
		// REPLACE_EXISTING would also refuse it by throwing.
		if (fDst.exists()) return false;
		try
		{
			Files.move(_fSrc.toPath(), fDst.toPath());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
