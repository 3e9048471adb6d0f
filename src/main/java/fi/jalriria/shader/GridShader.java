/*
 * Renders libGDX 3D models with DefaultShader's vertex stage and a fragment stage that can overlay
 * a grid of 64 cells per UV unit on diffuse-textured surfaces, or replace their colour with each
 * grid cell's index. Two Java flags feed the uniforms u_showGrid and u_colorPick. init() looks up
 * their locations after the program is set up, and render(Renderable) uploads both as 0 or 1
 * before handing each draw to DefaultShader. GridShaderProvider creates these shaders and pushes
 * flag changes into every one it holds, so the setters only change fields and the GPU sees the
 * change on the next render call.
 */
package fi.jalriria.shader;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

/**
 * Apart from its two additions, the fragment stage builds its output as follows. Without
 * lightingFlag, the diffuse colour is output as is. With it, diffuse is multiplied by the diffuse
 * light from the vertex stage, plus ambient when that is kept separate, plus a specular term when
 * specularFlag is set; shadow maps scale the direct diffuse light, and without separate ambient
 * the specular too, by getShadow(). Fog then mixes towards u_fogColor by v_fog. Alpha is diffuse.a
 * times v_opacity, with alpha testing discarding fragments at or below v_alphaTest, or 1.0 when
 * not blended.
 */
public class GridShader extends DefaultShader {
    /**
     * Both flags start false; a change takes effect at the next render(Renderable), not at once.
     */
    private boolean showGrid;
    /**
     * When set, the cell-index colour replaces diffuse after the grid test, so it overrides grid
     * lines and the grid flag shows nothing while this one is on.
     */
    private boolean colorPick;

    /**
     * The fragment source tests xxxFlag macros, which DefaultShader defines in a prefix built from
     * this renderable's attributes, so each instance is compiled for one attribute combination.
     * getShadow averages four samples taken diagonally at plus and minus u_shadowPCFOffset around
     * the shadow-map coordinate. Each sample is 1 when the depth, unpacked from RGBA by the
     * bitShifts dot product, is at least the fragment's depth, so the result is 0, 0.25, 0.5, 0.75
     * or 1.
     */
    public GridShader(Renderable renderable) {
        // Grid test: with gridWidth 0.4 the condition mod(uv*64, 1) + 0.2 < 0.4 holds when the
        // fractional part is below 0.2, so the first fifth of each cell turns black on either
        // axis. For example, u = 0.25 gives 16.0 with fraction 0, which is a line, while u = 0.1
        // gives 6.4 with fraction 0.4, which is not. Colour pick: floor(uv*64) on each axis is
        // written as red and green over 255, so u = 0.5 gives cell 32 and red 32/255; UVs in [0,1)
        // give cells 0 to 63. With lightingFlag or fogFlag these values are changed further before
        // output.
        super(renderable, new DefaultShader.Config(DefaultShader.getDefaultVertexShader(),
                "#ifdef GL_ES\n" +
                        "#define LOWP lowp\n" +
                        "#define MED mediump\n" +
                        "#define HIGH highp\n" +
                        "precision mediump float;\n" +
                        "#else\n" +
                        "#define MED\n" +
                        "#define LOWP\n" +
                        "#define HIGH\n" +
                        "#endif\n" +

                        "\n" +
                        "uniform bool u_showGrid;\n" +
                        "\n" +
                        "uniform bool u_colorPick;\n" +
                        "\n" +
                        "#if defined(specularTextureFlag) || defined(specularColorFlag)\n" +
                        "#define specularFlag\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef normalFlag\n" +
                        "varying vec3 v_normal;\n" +
                        "#endif //normalFlag\n" +
                        "\n" +
                        "#if defined(colorFlag)\n" +
                        "varying vec4 v_color;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef blendedFlag\n" +
                        "varying float v_opacity;\n" +
                        "#ifdef alphaTestFlag\n" +
                        "varying float v_alphaTest;\n" +
                        "#endif //alphaTestFlag\n" +
                        "#endif //blendedFlag\n" +
                        "\n" +
                        "#if defined(diffuseTextureFlag) || defined(specularTextureFlag)\n" +
                        "#define textureFlag\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef diffuseTextureFlag\n" +
                        "varying MED vec2 v_diffuseUV;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef specularTextureFlag\n" +
                        "varying MED vec2 v_specularUV;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef diffuseColorFlag\n" +
                        "uniform vec4 u_diffuseColor;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef diffuseTextureFlag\n" +
                        "uniform sampler2D u_diffuseTexture;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef specularColorFlag\n" +
                        "uniform vec4 u_specularColor;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef specularTextureFlag\n" +
                        "uniform sampler2D u_specularTexture;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef normalTextureFlag\n" +
                        "uniform sampler2D u_normalTexture;\n" +
                        "#endif\n" +
                        "\n" +
                        "#ifdef lightingFlag\n" +
                        "varying vec3 v_lightDiffuse;\n" +
                        "\n" +
                        "#if\tdefined(ambientLightFlag) || defined(ambientCubemapFlag) || defined(sphericalHarmonicsFlag)\n" +
                        "#define ambientFlag\n" +
                        "#endif //ambientFlag\n" +
                        "\n" +
                        "#ifdef specularFlag\n" +
                        "varying vec3 v_lightSpecular;\n" +
                        "#endif //specularFlag\n" +
                        "\n" +
                        "#ifdef shadowMapFlag\n" +
                        "uniform sampler2D u_shadowTexture;\n" +
                        "uniform float u_shadowPCFOffset;\n" +
                        "varying vec3 v_shadowMapUv;\n" +
                        "#define separateAmbientFlag\n" +
                        "\n" +
                        "float getShadowness(vec2 offset)\n" +
                        "{\n" +
                        "    const vec4 bitShifts = vec4(1.0, 1.0 / 255.0, 1.0 / 65025.0, 1.0 / 16581375.0);\n" +
                        "    return step(v_shadowMapUv.z, dot(texture2D(u_shadowTexture, v_shadowMapUv.xy + offset), bitShifts));//+(1.0/255.0));\n" +
                        "}\n" +
                        "\n" +
                        "float getShadow()\n" +
                        "{\n" +
                        "\treturn (//getShadowness(vec2(0,0)) +\n" +
                        "\t\t\tgetShadowness(vec2(u_shadowPCFOffset, u_shadowPCFOffset)) +\n" +
                        "\t\t\tgetShadowness(vec2(-u_shadowPCFOffset, u_shadowPCFOffset)) +\n" +
                        "\t\t\tgetShadowness(vec2(u_shadowPCFOffset, -u_shadowPCFOffset)) +\n" +
                        "\t\t\tgetShadowness(vec2(-u_shadowPCFOffset, -u_shadowPCFOffset))) * 0.25;\n" +
                        "}\n" +
                        "#endif //shadowMapFlag\n" +
                        "\n" +
                        "#if defined(ambientFlag) && defined(separateAmbientFlag)\n" +
                        "varying vec3 v_ambientLight;\n" +
                        "#endif //separateAmbientFlag\n" +
                        "\n" +
                        "#endif //lightingFlag\n" +
                        "\n" +
                        "#ifdef fogFlag\n" +
                        "uniform vec4 u_fogColor;\n" +
                        "varying float v_fog;\n" +
                        "#endif // fogFlag\n" +
                        "\n" +
                        "void main() {\n" +
                        "\t#if defined(normalFlag)\n" +
                        "\t\tvec3 normal = v_normal;\n" +
                        "\t#endif // normalFlag\n" +
                        "\n" +
                        "\t#if defined(diffuseTextureFlag) && defined(diffuseColorFlag) && defined(colorFlag)\n" +
                        "\t\tvec4 diffuse = texture2D(u_diffuseTexture, v_diffuseUV) * u_diffuseColor * v_color;\n" +
                        "\t#elif defined(diffuseTextureFlag) && defined(diffuseColorFlag)\n" +
                        "\t\tvec4 diffuse = texture2D(u_diffuseTexture, v_diffuseUV) * u_diffuseColor;\n" +
                        "\t#elif defined(diffuseTextureFlag) && defined(colorFlag)\n" +
                        "\t\tvec4 diffuse = texture2D(u_diffuseTexture, v_diffuseUV) * v_color;\n" +
                        "\t#elif defined(diffuseTextureFlag)\n" +
                        "\t\tvec4 diffuse = texture2D(u_diffuseTexture, v_diffuseUV);\n" +
                        "\t#elif defined(diffuseColorFlag) && defined(colorFlag)\n" +
                        "\t\tvec4 diffuse = u_diffuseColor * v_color;\n" +
                        "\t#elif defined(diffuseColorFlag)\n" +
                        "\t\tvec4 diffuse = u_diffuseColor;\n" +
                        "\t#elif defined(colorFlag)\n" +
                        "\t\tvec4 diffuse = v_color;\n" +
                        "\t#else\n" +
                        "\t\tvec4 diffuse = vec4(1.0);\n" +
                        "\t#endif\n" +
                        "\n" +
                        "    #ifdef diffuseTextureFlag\n" +
                        "        float gridWidth = 0.4;\n" +
                        "        if(u_showGrid && (mod(v_diffuseUV.x * 64.0, 1.0) + gridWidth / 2.0 < gridWidth || mod(v_diffuseUV.y * 64.0, 1.0) + gridWidth / 2.0 < gridWidth)) {\n" +
                        "            diffuse = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                        "        }\n" +
                        "\n" +
                        "        if(u_colorPick) {\n" +
                        "            float x = v_diffuseUV.x * 64.0;\n" +
                        "            x -= mod(x, 1.0);\n" +
                        "\n" +
                        "            float y = v_diffuseUV.y * 64.0;\n" +
                        "            y -= mod(y, 1.0);\n" +
                        "\n" +
                        "            diffuse = vec4(x / 255.0, y / 255.0, 0.0, 1.0);\n" +
                        "        }\n" +
                        "\t#endif\n" +
                        "\n" +
                        "\t#if (!defined(lightingFlag))\n" +
                        "\t\tgl_FragColor.rgb = diffuse.rgb;\n" +
                        "\t#elif (!defined(specularFlag))\n" +
                        "\t\t#if defined(ambientFlag) && defined(separateAmbientFlag)\n" +
                        "\t\t\t#ifdef shadowMapFlag\n" +
                        "\t\t\t\tgl_FragColor.rgb = (diffuse.rgb * (v_ambientLight + getShadow() * v_lightDiffuse));\n" +
                        "\t\t\t\t//gl_FragColor.rgb = texture2D(u_shadowTexture, v_shadowMapUv.xy);\n" +
                        "\t\t\t#else\n" +
                        "\t\t\t\tgl_FragColor.rgb = (diffuse.rgb * (v_ambientLight + v_lightDiffuse));\n" +
                        "\t\t\t#endif //shadowMapFlag\n" +
                        "\t\t#else\n" +
                        "\t\t\t#ifdef shadowMapFlag\n" +
                        "\t\t\t\tgl_FragColor.rgb = getShadow() * (diffuse.rgb * v_lightDiffuse);\n" +
                        "\t\t\t#else\n" +
                        "\t\t\t\tgl_FragColor.rgb = (diffuse.rgb * v_lightDiffuse);\n" +
                        "\t\t\t#endif //shadowMapFlag\n" +
                        "\t\t#endif\n" +
                        "\t#else\n" +
                        "\t\t#if defined(specularTextureFlag) && defined(specularColorFlag)\n" +
                        "\t\t\tvec3 specular = texture2D(u_specularTexture, v_specularUV).rgb * u_specularColor.rgb * v_lightSpecular;\n" +
                        "\t\t#elif defined(specularTextureFlag)\n" +
                        "\t\t\tvec3 specular = texture2D(u_specularTexture, v_specularUV).rgb * v_lightSpecular;\n" +
                        "\t\t#elif defined(specularColorFlag)\n" +
                        "\t\t\tvec3 specular = u_specularColor.rgb * v_lightSpecular;\n" +
                        "\t\t#else\n" +
                        "\t\t\tvec3 specular = v_lightSpecular;\n" +
                        "\t\t#endif\n" +
                        "\n" +
                        "\t\t#if defined(ambientFlag) && defined(separateAmbientFlag)\n" +
                        "\t\t\t#ifdef shadowMapFlag\n" +
                        "\t\t\tgl_FragColor.rgb = (diffuse.rgb * (getShadow() * v_lightDiffuse + v_ambientLight)) + specular;\n" +
                        "\t\t\t\t//gl_FragColor.rgb = texture2D(u_shadowTexture, v_shadowMapUv.xy);\n" +
                        "\t\t\t#else\n" +
                        "\t\t\t\tgl_FragColor.rgb = (diffuse.rgb * (v_lightDiffuse + v_ambientLight)) + specular;\n" +
                        "\t\t\t#endif //shadowMapFlag\n" +
                        "\t\t#else\n" +
                        "\t\t\t#ifdef shadowMapFlag\n" +
                        "\t\t\t\tgl_FragColor.rgb = getShadow() * ((diffuse.rgb * v_lightDiffuse) + specular);\n" +
                        "\t\t\t#else\n" +
                        "\t\t\t\tgl_FragColor.rgb = (diffuse.rgb * v_lightDiffuse) + specular;\n" +
                        "\t\t\t#endif //shadowMapFlag\n" +
                        "\t\t#endif\n" +
                        "\t#endif //lightingFlag\n" +
                        "\n" +
                        "\t#ifdef fogFlag\n" +
                        "\t\tgl_FragColor.rgb = mix(gl_FragColor.rgb, u_fogColor.rgb, v_fog);\n" +
                        "\t#endif // end fogFlag\n" +
                        "\n" +
                        "\t#ifdef blendedFlag\n" +
                        "\t\tgl_FragColor.a = diffuse.a * v_opacity;\n" +
                        "\t\t#ifdef alphaTestFlag\n" +
                        "\t\t\tif (gl_FragColor.a <= v_alphaTest)\n" +
                        "\t\t\t\tdiscard;\n" +
                        "\t\t#endif\n" +
                        "\t#else\n" +
                        "\t\tgl_FragColor.a = 1.0;\n" +
                        "\t#endif\n" +
                        "\n" +
                        "}\n"));
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        super.begin(camera, context);
    }

    /**
     * Left to DefaultShader, so a cached shader is reused only for renderables whose attributes
     * match those it was compiled for.
     */
    @Override
    public boolean canRender(Renderable renderable) {
        return super.canRender(renderable);
    }

    @Override
    public void end() {
        super.end();
    }

    /**
     * Both are set in init(); init() must run before render(Renderable), otherwise both are still 0.
     */
    private int showGridLocation;
    private int colorPickLocation;
    @Override
    public void init() {
        super.init();
        // Both uniforms are read only inside the diffuseTextureFlag block, so for renderables
        // without a diffuse texture neither flag changes the output.
        showGridLocation = program.getUniformLocation("u_showGrid");
        colorPickLocation = program.getUniformLocation("u_colorPick");
    }

    @Override
    public void render(Renderable renderable) {
        // Written on every call, before super.render(renderable), so each renderable gets the current
        // flags; each boolean goes in as 1 or 0.
        program.setUniformi(showGridLocation, showGrid ? 1 : 0);
        program.setUniformi(colorPickLocation, colorPick ? 1 : 0);
        super.render(renderable);
    }

    /**
     * Only stores the flag; GridShaderProvider calls this for every GridShader it holds and for
     * each one it creates.
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    @Override
    public void dispose() {
        super.dispose();
    }


    public void setColorPick(boolean colorPick) {
        this.colorPick = colorPick;
    }
}
