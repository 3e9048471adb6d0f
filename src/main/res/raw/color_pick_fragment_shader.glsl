precision mediump float;

// The bound texture holds texel coordinates (red = s, green = t); blue carries the object
// index + 1, which ColorPicker decodes from the read pixels.
uniform sampler2D uSampler;
uniform int uObjectIndex;

varying vec2 vTextureCoord;

void main() {
    vec4 texel = texture2D(uSampler, vTextureCoord);
    gl_FragColor = vec4(texel.r, texel.g, float(uObjectIndex) / 255.0, 1.0);
}
