Schema.addCategory({name:"data_form", text:"表单", dataAttributes:[]});
Schema.addShape({name:"form", title:"表单", category:"data_form", props:{w:120, h:50}, lineStyle:{lineWidth:2, lineColor:"50,50,50"}, fillStyle:{type:"solid", color:"255,255,255", angle:0}, path:[{actions:{ref:"rectangle"}}], textBlock:{x:"10", y:"0", w:"w-20", h:"h"}});
