package com.telderix.tm3dl4a.shader;

import static android.opengl.GLES20.GL_COMPILE_STATUS;
import static android.opengl.GLES20.GL_LINK_STATUS;
import static android.opengl.GLES20.GL_TRUE;
import static android.opengl.GLES20.*;

import android.content.res.Resources;

import com.telderix.tm3dl4a.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Compiles a program's by creating a Program object and compiling & linking its shaders
 */
public class ProgramCompiler {

    private static final String TAG = "ProgramCompiler";

    /**
     * Builds the program from the bundled raw vertex and fragment shader resources. If reading
     * throws IOException, it is only printed and the null shader is passed on to createProgram.
     */
    public static Program createDefaultProgram(Resources resources) {
        Shader vertexShader = null;
        Shader fragmentShader = null;
        try {
            vertexShader = compileShader(ShaderType.VERTEX_SHADER, resources.openRawResource(R.raw.vertex_shader));
            fragmentShader = compileShader(ShaderType.FRAGMENT_SHADER, resources.openRawResource(R.raw.fragment_shader));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return createProgram(vertexShader, fragmentShader);
    }

    /**
     * Creates a new program and links the provided shaders into it
     *
     * @param vShader The vertex shader
     * @param fShader The fragment shader
     * @return The linked program
     */
    public static Program createProgram(Shader vShader, Shader fShader) {
        // Create a program object and store the handle to it
        int programId = glCreateProgram();

        // Bind the vertex shader to the program object
        glAttachShader(programId, vShader.getId());

        // Attach the opengl fragment shader to the program object
        glAttachShader(programId, fShader.getId());

        // Link the two shaders together into a program
        glLinkProgram(programId);

        // Get the link status
        IntBuffer resultBuffer = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();

        // GL writes the link status into element 0 of the direct, native-order buffer.
        glGetProgramiv(programId, GL_LINK_STATUS, resultBuffer);

        if (resultBuffer.get(0) == GL_TRUE) {
            // All went well
            return new Program(programId, vShader, fShader, LinkStatus.LINK_SUCCESS);
        } else {
            // Something whent wrong
            String log = glGetProgramInfoLog(programId);
            // A link failure always throws, so any returned Program has LINK_SUCCESS.
            throw new RuntimeException("Unable to link program due following error:" + log);
        }
    }

    /**
     * Creates a shader based on the provided type and file
     * @param shaderType The type of shader to create
     * @param file The source file
     * @return The compiled shader
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static Shader compileShader(ShaderType shaderType, File file) throws FileNotFoundException, IOException {
        // The stream overload closes this FileInputStream once reading finishes.
        return compileShader(shaderType, new FileInputStream(file));
    }

    /**
     * Creates a shader based on the provided type and input stream
     *
     * @param shaderType The type of shader to create
     * @param is The input stream where the source is located on
     * @return The compiled shader
     */
    public static Shader compileShader(ShaderType shaderType, InputStream is) throws IOException {
        // readLine strips line terminators, so each line gets "\n" again. This keeps GLSL line
        // numbers in the error log matching the file.
        StringBuffer sb = new StringBuffer(100);

        // InputStreamReader decodes with the platform default charset here.
        BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(is)));

        String line;

        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }

        // Closing the reader also closes the caller's stream, so it cannot be reused.
        br.close();

        return compileShader(shaderType, sb.toString());
    }

    /**
     * Creates a shader based on the provided type and string
     *
     * @param shaderType The type of shader to create
     * @param source The source code
     * @return The compiled shader
     */
    public static Shader compileShader(ShaderType shaderType, String source) {
        // A compile failure throws with the driver's info log. A successful compile returns a
        // Shader with a null error.
        int shaderId = glCreateShader(shaderType.getGlType());

        glShaderSource(shaderId, source);
        glCompileShader(shaderId);

        // GL needs a direct buffer in native byte order to write the status int into.
        ByteBuffer resultBuffer = ByteBuffer.allocateDirect(4);
        resultBuffer.order(ByteOrder.nativeOrder()); // Use native byte order

        IntBuffer intbuf = resultBuffer.asIntBuffer();
        glGetShaderiv(shaderId, GL_COMPILE_STATUS, intbuf);
        resultBuffer.rewind();

        // If the compilation failed, throw with the info log.
        if (resultBuffer.get(0) != GL_TRUE) {
            String log = glGetShaderInfoLog(shaderId);
            throw new RuntimeException("Unable to compile shader.\nError log:\n" + log);
        } else {
            // Compilation was successful
             return new Shader(shaderType, shaderId, source, CompileStatus.COMPILE_SUCCESS);
        }
    }
}
